/*
 * Base for the lock screens: it lays content under a transparent status bar, lets the window
 * extend into a display cutout, and sizes a view with the id action_bar_margin_top to the status
 * bar or cutout height. The cutout height is measured after a delay and cached in the static
 * cutoutTop, which later calls to adjustActionBarMargin and getStatusBarHeight read. It also wraps
 * the context and configuration with LanguageUtils. On each resume it starts LockActivity when
 * self-locking is on and a password is saved.
 */
package com.prisario.lock.activity.base;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import app.language.LanguageUtils;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.lock.activity.LockActivity;
import com.prisario.lock.manager.LockManager;
import com.prisario.lock.manager.LockOverlayManager;
import com.util.library.DensityUtil;
import com.util.library.DisplayUtil;
import com.util.library.StatusBarUtils;
import com.util.library.ThreadUtils;

public abstract class BaseLockActivity extends BaseGalleryActivity {
    // Top cutout inset: -1 not measured yet, -2 no cutout taller than the status bar, otherwise the inset height
    public static int cutoutTop = -1;

    /**
     * Any value of zero or below, which covers both the unmeasured -1 and the no-cutout -2, falls
     * back to the status bar height.
     */
    public static int getStatusBarHeight(Context context) {
        return cutoutTop <= 0 ? DisplayUtil.getStatusBarHeight(context) : cutoutTop;
    }

    public static void adjustActionBarMargin(final Context context, final View view) {
        if (view != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The spacer is looked up by resource name at runtime, so a layout without that id is
            // skipped without error.
            int identifier = context.getResources().getIdentifier("action_bar_margin_top", "id", context.getPackageName());
            if (identifier > 0) {
                View findViewById = view.findViewById(identifier);
                if (findViewById != null) {
                    ViewGroup.LayoutParams layoutParams = findViewById.getLayoutParams();
                    if (layoutParams == null) {
                        // A view without params gets full width (-1) and zero height, and the
                        // height is overwritten just below.
                        layoutParams = new ViewGroup.LayoutParams(-1, 0);
                    }
                    layoutParams.height = getStatusBarHeight(context);
                    findViewById.setLayoutParams(layoutParams);
                }
            }
            // Measurement runs only while cutoutTop is still -1; once it holds -2 or a height,
            // later calls skip the delayed check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && cutoutTop == -1) {
                // getRootWindowInsets returns null before the view is attached, and the 500 ms
                // delay gives it time to attach; if the insets or the cutout are still null,
                // cutoutTop stays -1 and the next call tries again.
                ThreadUtils.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        WindowInsets rootWindowInsets = view.getRootWindowInsets();
                        if (rootWindowInsets != null) {
                            DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
                            if (displayCutout != null) {
                                int safeInsetTop = displayCutout.getSafeInsetTop();
                                // The cutout counts only when it is more than 3 dp taller than the
                                // status bar. Example: a 72 px status bar at density 3 gives a
                                // limit of 72 + 9 = 81 px, so a safe inset of 100 px is stored and
                                // one of 80 px gives -2.
                                if (safeInsetTop > DisplayUtil.getStatusBarHeight(context) + DensityUtil.dp2px(context, 3.0f)) {
                                    cutoutTop = safeInsetTop;
                                    // This second pass applies the stored height and posts nothing
                                    // new, since cutoutTop is no longer -1.
                                    adjustActionBarMargin(context, view);
                                } else {
                                    cutoutTop = -2;
                                }
                            }
                        }
                    }
                }, 500);
            }
        }
    }

    public void enableCutoutMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Window window = getWindow();
            WindowManager.LayoutParams attributes = window.getAttributes();
            // Short-edges mode lets the window draw into the cutout area, so content near the top
            // relies on the spacer to cover the cutout height.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }
    }

    public void showLockIfNeeded() {
        if (LockManager.getInstance().isLockMyself() && LockOverlayManager.hasSavedPassword()) {
            LockActivity.start(this);
        }
    }

    @Override
    protected void onContentReady(View root, Bundle bundle) {
        // Cutout mode and the transparent bar are set before the spacer is sized, so the spacer
        // fills the area that content now extends into.
        super.onContentReady(root, bundle);
        enableCutoutMode();
        StatusBarUtils.setStatusBarTransparent(this, true);
        adjustActionBarMargin(this, root);
    }

    @Override
    protected boolean shouldUpdateStatusBar() {
        // The base class's own status bar handling is turned off; onContentReady makes the bar
        // transparent instead.
        return false;
    }

    @Override
    protected boolean shouldRequestPermission() {
        return false;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageUtils.applyLanguage(newBase));
    }

    @Override
    protected boolean handleRestore(Bundle savedInstanceState) {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LanguageUtils.applyToConfiguration(this, newConfig);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LanguageUtils.onActivityDestroyed(this);
    }

    @Override
    protected void onResume() {
        // Language is reapplied before the base resume, and the lock check runs after it, so any
        // return to the activity can bring up LockActivity.
        LanguageUtils.onActivityResumed(this);
        super.onResume();
        showLockIfNeeded();
    }
}
