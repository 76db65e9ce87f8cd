/*
 * Shows and removes a full-screen password overlay through the WindowManager for the package last
 * passed to showForPackage. showView sets showPending and continues only when overlay permission
 * is granted and a pattern or number password is saved. createView then either reloads the state
 * of the weakly held view or inflates and configures a new one, parking it in pendingOverlay until
 * showView adds it to the window. After that viewRef is the only handle, and most helpers act only
 * while that view is attached. hideView detaches it, drops the camera helper and finishes any
 * FingerprintTransparentActivity, while view callbacks can hide the overlay or request a picture.
 */
package com.prisario.lock.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.res.ResourcesCompat;

import com.android.passwordui.LockView;
import com.android.passwordui.callback.InputCallback;
import gallery.holder.MainThreadDispatcher;
import app.permission.CameraPermission;
import app.permission.OverlayPermission;
import com.prisario.lock.activity.ALPasswordActivityEx;
import com.prisario.lock.activity.FingerprintTransparentActivity;
import com.prisario.lock.activity.ThemeActivity;
import com.prisario.lock.base.LockConfigValues;
import com.prisario.lock.dialog.ToastDialog;
import com.prisario.lock.fingerprint.FingerprintHelper;
import com.prisario.lock.model.AppItem;
import com.prisario.lock.model.ResourceEntity;
import com.prisario.lock.util.AppSettings;
import com.prisario.lock.util.LockDialogs;
import com.prisario.lock.util.LockUtils;
import com.prisario.lock.util.WallpaperStyles;
import com.prisario.lock.view.PasswordOperationView;
import com.util.library.ActivityStack;
import com.util.library.Logger;

import java.lang.ref.WeakReference;

import tool.app.safe.applocker.R;

/**
 * 锁屏覆盖层管理器
 * 负责密码界面的显示逻辑
 */
public class LockOverlayManager implements PasswordOperationView.OperationCallback {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a half-built manager.
     */
    private static volatile LockOverlayManager instance;
    /**
     * Resolved from the application returned by getContext() while the singleton is constructed,
     * so ActivityStack must already hold the application when getInstance is first called.
     */
    private final WindowManager layoutManager =
            (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    /**
     * Built once in the constructor and reused for every addView.
     */
    private final WindowManager.LayoutParams params;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private boolean suspended = false;
    /**
     * Stays true when showView returns early for missing permission or password; only hideView
     * resets it.
     */
    private boolean showPending = false;   // 是否显示密码界面
    /**
     * Recomputed only when a new overlay is inflated, not when an existing one is reused.
     */
    private boolean cameraEnabled;
    private int errorThreshold;
    /**
     * Weak handle to the overlay. Once showView has cleared pendingOverlay, the window is what
     * keeps the view alive, and hideView clears this reference.
     */
    private WeakReference<View> viewRef;
    /**
     * Strong reference from inflation until showView adds the view, so the only-weakly-held view
     * cannot be collected in between.
     */
    private View pendingOverlay;
    private ToastDialog toast;
    private ResourceEntity lockItem;
    /**
     * Set by showForPackage before showView, and read for toolbar/skin visibility, the app icon
     * and camera pictures.
     */
    private String lockedPackage;
    /**
     * Created only with a new overlay when cameraEnabled is true, and set to null again in
     * hideView.
     */
    private CameraCapture cameraCapture;

    private LockOverlayManager() {
        params = LockDialogs.createOverlayLayoutParams();
    }

    /**
     * Double-checked locking: the unsynchronized check skips the lock once the instance exists.
     */
    public static LockOverlayManager getInstance() {
        if (instance == null) {
            synchronized (LockOverlayManager.class) {
                if (instance == null) {
                    instance = new LockOverlayManager();
                }
            }
        }
        return instance;
    }

    /**
     * True while the view object still exists, even if it is detached. Callers that need it on
     * screen also check getParent().
     */
    private boolean hasView() {
        return viewRef != null && viewRef.get() != null;
    }

    /**
     * Either stored password is enough. Both keys default to "", so a fresh install returns false.
     */
    public static boolean hasSavedPassword() {
        String pattern = AppSettings.getInstance().getString("save_pattern_password", "");
        String digit = AppSettings.getInstance().getString("save_number_password", "");
        return !TextUtils.isEmpty(pattern) || !TextUtils.isEmpty(digit);
    }

    @SuppressLint("InflateParams")
    private void createView() {
        // A surviving view is reused after reloadState. Camera settings, toolbar and skin
        // visibility are not recomputed for it, and pendingOverlay is left untouched.
        if (hasView()) {
            ((PasswordOperationView) viewRef.get().findViewById(R.id.password_operation_view)).reloadState();
            return;
        }

        // The camera is used only when both the permission and the stored setting allow it.
        cameraEnabled = CameraPermission.hasCameraPermission(getContext())
                && AppSettings.getInstance().getBoolean("save_anonymous_status", false);
        // Defaults to 3 when the setting was never saved.
        errorThreshold = AppSettings.getInstance().getInt("save_error_times_photo", 3);

        // Inflated without a parent because the view is attached to the window manager, not to an
        // activity layout.
        View overlay = LayoutInflater.from(getContext()).inflate(R.layout.layout_check_password, null);
        PasswordOperationView operationView = overlay.findViewById(R.id.password_operation_view);
        operationView.setNeedStyle(true);
        operationView.setNavigationBarSpaceVisible(true);
        operationView.setOperationMode("verify_password", false);
        operationView.setShowFingerprint(true);
        operationView.setMaxErrorCount(5);
        operationView.setOperationCallback(this);
        operationView.setOnInputPasswordListener(new InputCallback() {
            @Override
            public void onDigitEntered(int digit) {
                // A LockConfigValues event is posted on entry only for digit 0, but on every
                // removal and text change.
                if (digit == 0) {
                    MainThreadDispatcher.getInstance().post(new LockConfigValues());
                }
            }

            @Override
            public void onDigitRemoved(int digit) {
                MainThreadDispatcher.getInstance().post(new LockConfigValues());
            }

            @Override
            public void onTextChanged(String text) {
                MainThreadDispatcher.getInstance().post(new LockConfigValues());
            }

            @Override
            public void onCleared() {
                // Clearing the input also cancels any running fingerprint authentication.
                FingerprintHelper.getInstance().cancelAuthentication();
            }
        });

        operationView.setOnForgetPasswordListener(new LockView.OnForgetPasswordListener() {
            @Override
            public void onForgetPassword() {
                ALPasswordActivityEx.start(LockOverlayManager.this.getContext(), "forget_password");
            }
        });
        // Compares the locked package with this app's own package name. For the locker itself the
        // toolbar image and the skin button are hidden.
        boolean isSelfLocker = "tool.app.safe.applocker".equals(lockedPackage);
        boolean showOnUnlock = AppSettings.getInstance().getBoolean("display_app_locker_on_unlock", true);
        if (isSelfLocker || !showOnUnlock) {
            operationView.getToolbarImageLayout().setVisibility(View.GONE);
        } else {
            operationView.getToolbarImageLayout().setVisibility(View.VISIBLE);
        }
        operationView.getToolbarTitle().setVisibility(View.INVISIBLE);
        operationView.setSkinVisibility(isSelfLocker ? View.GONE : View.VISIBLE);
        // Also read by showView for the wallpaper brightness, so createView must have run before
        // it.
        lockItem = WallpaperStyles.getStyleByMode(operationView.getPasswordType());
        // On API 23+ with a "light" wallpaper, LIGHT_STATUS_BAR is added and LAYOUT_STABLE is left
        // out. A "dark" wallpaper, or any wallpaper below API 23, gets LAYOUT_STABLE and no light
        // status bar.
        int visibilityFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && lockItem.getWallpaperColorDepth().equals("light")
                ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                : View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        operationView.setSystemUiVisibility(visibilityFlags);

        SurfaceView surfaceView = overlay.findViewById(R.id.password_camera);
        if (cameraEnabled) {
            surfaceView.setVisibility(View.VISIBLE);
            cameraCapture = new CameraCapture(getContext(), surfaceView);
        } else {
            surfaceView.setVisibility(View.GONE);
        }

        // Set together with pendingOverlay. showView prefers the pending view and then clears it.
        viewRef = new WeakReference<>(overlay);
        pendingOverlay = overlay;
    }

    @Override
    public void onSecretGuardSet(String question, String answer) {
    }

    @Override
    public void onPasswordSet(int type, String password) {
    }

    @Override
    public void onForgetPassword() {
    }

    @Override
    public void onFingerprintCancel() {
        // Detaches the overlay before LockManager handles the lock again.
        hideView();
        LockManager.getInstance().handleLock();
    }

    @Override
    public void onStateChanged(int value) {
        // Fires only while the overlay is attached and the camera is enabled. With the default
        // threshold of 3, values 1 and 2 do nothing, and every value from 3 upward requests
        // another picture.
        if (hasView() && viewRef.get().getParent() != null && cameraEnabled && value >= errorThreshold) {
            if (cameraCapture != null) {
                cameraCapture.takePicture(lockedPackage);
            }
        }
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onViewClick(View view) {
        int id = view.getId();
        if (id == R.id.skin) {
            if (LockUtils.isPermissionGranted(getContext())) {
                ThemeActivity.start(getContext());
            } else {
                // getInstance() is this same singleton, so the toast appears only while the
                // overlay is attached.
                getInstance().showToast(R.string.background_permission_toast);
            }
        } else if (id == R.id.re_lock_settings) {
            // Passes the clicked view so the lock-type menu can be placed against it.
            LockDialogs.showLockTypeMenu(getContext(), view);
        } else if (id == R.id.fingerprint) {
            MainThreadDispatcher.getInstance().post(new LockConfigValues());
            showToast(R.string.fingerprint_unlock_describe);
        }
    }

    /**
     * The application context, so the overlay and anything it starts never depend on an activity's
     * lifetime.
     */
    public Context getContext() {
        return ActivityStack.getInstance().getApplication();
    }

    public void hideView() {
        // Without overlay permission or a saved password, only showPending is cleared and any
        // attached view stays in the window.
        if (!OverlayPermission.hasOverlayPermission(getContext())) {
            showPending = false;
            return;
        }
        if (!hasSavedPassword()) {
            showPending = false;
            return;
        }
        // A view that is not attached needs no removal; in that case only showPending is reset.
        if (hasView() && viewRef.get().getParent() != null) {
            layoutManager.removeView(viewRef.get());
            Logger.debug("LockOverlayLog", "隐藏密码界面");

            ((PasswordOperationView) viewRef.get().findViewById(R.id.password_operation_view)).unregisterListener();
            cameraCapture = null;
            viewRef.clear();
            // Closes the transparent activity that showView starts next to the overlay.
            for (Activity activity : ActivityStack.getInstance().getActivities()) {
                if (activity instanceof FingerprintTransparentActivity) {
                    activity.finish();
                }
            }
        }
        showPending = false;
    }

    public boolean isSuspended() {
        return suspended;
    }

    /**
     * Reports the operation view's isLockEnabled() while attached, and false when no overlay is on
     * screen.
     */
    public boolean hasPartialInput() {
        if (hasView() && viewRef.get().getParent() != null) {
            return ((PasswordOperationView) viewRef.get().findViewById(R.id.password_operation_view)).isLockEnabled();
        }
        return false;
    }

    public boolean isShowPending() {
        return showPending;
    }

    /**
     * Only shows the fingerprint error state on an attached overlay; otherwise it does nothing.
     */
    public void resetInput() {
        if (hasView() && viewRef.get().getParent() != null) {
            ((PasswordOperationView) viewRef.get().findViewById(R.id.password_operation_view)).showFingerprintError();
        }
    }

    /**
     * Only shows the fingerprint success state on an attached overlay; otherwise it does nothing.
     */
    public void clearInput() {
        if (hasView() && viewRef.get().getParent() != null) {
            ((PasswordOperationView) viewRef.get().findViewById(R.id.password_operation_view)).showFingerprintSuccess();
        }
    }

    public void refreshIcon() {
        if (hasView() && viewRef.get().getParent() != null) {
            View v = viewRef.get();
            applyAppIcon((PasswordOperationView) v.findViewById(R.id.password_operation_view));
        }
    }

    /**
     * The locker's own package gets the launcher icon. Otherwise the first installed app with a
     * matching package supplies the icon, and no match leaves the current icon unchanged.
     */
    public void applyAppIcon(PasswordOperationView view) {
        if ("tool.app.safe.applocker".equals(lockedPackage)) {
            view.setAppIcon(ResourcesCompat.getDrawable(getContext().getResources(), R.mipmap.ic_launcher_app_locker, getContext().getTheme()));
        } else {
            for (AppItem app : InstalledAppManager.getInstance().getAppList()) {
                if (app.getPackageName().equals(lockedPackage)) {
                    view.setAppIcon(app.getIcon());
                    break;
                }
            }
        }
    }

    public void setSuspended(boolean value) {
        suspended = value;
    }

    public void showView() {
        // Set before the permission and password checks, so callers see a pending show even when
        // nothing gets displayed.
        showPending = true;
        if (!OverlayPermission.hasOverlayPermission(getContext())) {
            return;
        }
        if (!hasSavedPassword()) {
            return;
        }

        // Always runs before lockItem is read below, so lockItem is set by the time showView uses
        // it.
        createView();
        // Falls back to the weak reference when createView reused an existing view and so set no
        // pending one.
        View overlay = pendingOverlay != null ? pendingOverlay : (viewRef != null ? viewRef.get() : null);
        // From here on only the window holds the view strongly.
        pendingOverlay = null;
        // Skips adding when the view is already attached. A second showView while visible just
        // reloads the state through createView.
        if (overlay != null && overlay.getParent() == null) {
            Logger.debug("LockOverlayLog", "显示密码界面");

            layoutManager.addView(overlay, params);
            PasswordOperationView operationView = overlay.findViewById(R.id.password_operation_view);
            // The icon is applied on every show, so a changed lockedPackage takes effect even on a
            // reused view.
            applyAppIcon(operationView);
            operationView.registerListener();

            boolean wallpaperLight = lockItem.getWallpaperColorDepth().equals("light");
            // Passes fingerprint readiness and wallpaper brightness to the transparent companion
            // activity that hideView later finishes.
            FingerprintTransparentActivity.start(getContext(), operationView.isFingerprintReady(), wallpaperLight);
        }
    }

    public void showForPackage(String packageName) {
        // Must be assigned before showView, because createView and applyAppIcon read it.
        lockedPackage = packageName;
        showView();
    }

    public void showToast(int message) {
        if (hasView() && viewRef.get().getParent() != null) {
            // One ToastDialog is created lazily and then reused for every message.
            if (toast == null) {
                toast = new ToastDialog(getContext());
            }
            toast.setMessage(message);
            toast.show(viewRef.get());
        }
    }
}
