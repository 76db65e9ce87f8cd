/*
 * A progress dialog for one ResourceEntity download that also hosts a native ad. show() registers
 * the dialog as a DownloadManager listener, loads the ad and the task's thumbnail, shows the
 * dialog and sets its width. Download callbacks are filtered to this task by
 * ThemeUtils.matchesName and drive the bar. When state 0 arrives while showing, the bar fills and
 * the dialog closes: at once if the ad container has not loaded, or after 4000 ms otherwise.
 * States 1 to 3 close it at once. Every dismissal runs the caller's listener, then unloadAds
 * unregisters the dialog and releases the ad.
 */
package com.prisario.lock.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import app.download.DownloadListener;
import app.download.DownloadManager;

import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.request.AdRequestManager;
import com.prisario.lock.model.ResourceEntity;
import com.prisario.lock.resource.ThemeUtils;
import com.prisario.lock.util.LockImageLoader;
import com.util.library.DensityUtil;
import com.util.library.DisplayUtil;
import com.util.library.Logger;
import com.lb.library.thread.TokenHandler;

import tool.app.safe.applocker.R;

public class DownloadProgressDialog implements View.OnClickListener, DownloadListener {
    private ImageView icon;

    private ProgressBar progressBar;

    private final Context context;

    private final AlertDialog dialog;

    private final ResourceEntity task;

    private NativeAdsContainer adsContainer;

    private DialogInterface.OnDismissListener onDismissListener;

    private View.OnClickListener clickListener;

    public DownloadProgressDialog(Context context, ResourceEntity task) {
        this.context = context;
        this.task = task;

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(createContentView());
        dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The caller's listener runs before the ad is released and the download listener
                // removed.
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(dialog);
                }
                unloadAds();
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    @SuppressLint("InflateParams")
    private View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_download_progress, null);
        icon = view.findViewById(R.id.icon);
        progressBar = view.findViewById(R.id.progress_bar);
        // A maximum of 100 lets setProgress turn a 0-to-1 fraction into a whole percentage.
        progressBar.setMax(100);

        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        adsContainer = view.findViewById(R.id.native_ads_container);
        adsContainer.setOnNativeViewChangedListener(new NativeAdsContainer.OnNativeViewChangedListener() {
            @Override
            public void onNativeViewChanged(NativeAdView nativeAdView) {
                // An ad view gets 6 dp margins on the left, top and right, and removing it drops
                // them to 0.
                setAdsMargin(nativeAdView == null ? 0 : 6);
            }
        });

        return view;
    }

    @Override
    public void onProgress(String taskName, long progress, long total) {
        // Updates after dismissal are ignored. For example, 512 of 2048 gives 0.25, which shows as
        // 25. A total of 0 gives NaN or infinity, which the int cast in setProgress turns into 0
        // or the int maximum.
        if (ThemeUtils.matchesName(task, taskName) && isShowing()) {
            setProgress((float) progress / total, false);
        }
    }

    @Override
    public void onStart(String taskName) {
        if (ThemeUtils.matchesName(task, taskName)) {
            // Resets the bar even while hidden, so a later show starts from 0.
            setProgress(0f, false);
        }
    }

    @Override
    public void onResult(String taskName, int state) {
        if (ThemeUtils.matchesName(task, taskName)) {
            switch (state) {
                // State 0 fills the bar and asks for a dismissal, states 1 to 3 close at once, and
                // any other state is ignored.
                case 0:
                    if (isShowing()) {
                        setProgress(1f, true);
                    }

                    break;
                case 1:
                case 2:
                case 3:
                    if (isShowing()) {
                        dismissDialog();
                    }

                    break;
                default:
                    break;
            }
        }
    }

    public void loadAds() {
        // Registered on each show and removed in unloadAds on dismissal, so each show/dismiss
        // cycle adds and removes the listener once.
        DownloadManager.addListener(this);
        // Skips the request when an ad is already loaded.
        if (adsContainer != null && !adsContainer.isLoaded()) {
            adsContainer.load();

            if (Logger.debugEnabled) {
                Logger.debug("DevLog", "加载NativeAdsContainer hashCode = " + adsContainer.hashCode());
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public void dismissDialog() {
        // Cancels any delayed dismissal queued by setProgress under the same token, so a cancel
        // tap leaves no runnable pending.
        TokenHandler.cancel("DismissDownloadDialog");
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void unloadAds() {
        DownloadManager.removeListener(this);
        // Only a loaded container is released, so a dismissal before the ad arrives skips these
        // calls.
        if (adsContainer != null && adsContainer.isLoaded()) {
            AdRequestManager.remove(adsContainer);
            adsContainer.release();

            if (Logger.debugEnabled) {
                Logger.debug("DevLog", "移除NativeAdsContainer hashCode = " + adsContainer.hashCode());
            }
        }
    }

    public void setDialogWidth() {
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();

            lp.width = DisplayUtil.getDialogWidth(context, 0.9f);
            window.setAttributes(lp);
        }
    }

    public void setAdsMargin(int margin) {
        ViewGroup.LayoutParams layoutParams = adsContainer.getLayoutParams();
        ViewGroup.MarginLayoutParams marginLayoutParams;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            // Params without margins are wrapped so that setMargins is available.
            marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
        }
        int space = DensityUtil.dp2px(adsContainer.getContext(), margin);
        // The bottom margin stays 0 and only the other three sides get spacing.
        marginLayoutParams.setMargins(space, space, space, 0);
        adsContainer.setLayoutParams(marginLayoutParams);
    }

    public void setProgress(float progress, boolean dismiss) {
        // A fraction of 0.37 becomes 37 on the 0-to-100 bar.
        progressBar.setProgress((int) (progress * 100f));

        // Only onResult passes exactly 1f with dismiss set, so the exact float comparison matches
        // that call.
        if (progress == 1f && dismiss) {
            // An existing container with no loaded ad closes the dialog at once. Otherwise the
            // dialog, with its ad, stays on screen another 4000 ms.
            if (adsContainer != null && !adsContainer.isLoaded()) {
                dismissDialog();
            } else {
                // The token lets dismissDialog cancel this runnable if the user closes the dialog
                // first.
                TokenHandler.postDelayed("DismissDownloadDialog", new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                }, 4000L);
            }
        }
    }

    public void show() {
        if (isShowing()) {
            return;
        }

        // Registers for download callbacks before the dialog appears, so updates that arrive once
        // it shows reach it.
        loadAds();
        LockImageLoader.loadRoundedImage(dialog.getContext(), task.buildThumbPath(), icon);
        dialog.show();
        // The width is set after dialog.show(), at 90% of the width DisplayUtil computes.
        setDialogWidth();
    }
}
