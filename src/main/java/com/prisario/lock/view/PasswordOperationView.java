/*
 * A composite view that runs one password operation at a time over a LockView and a
 * SecretGuardView, covering the setting, changing, verifying and recovering of a pattern or number
 * password or a secret question. The constructor inflates the layout and loads the stored values.
 * setOperationMode, or reloadState after it, then configures the child views for a mode string; it
 * must be called before any handler that switches on operationMode, because a switch on a null
 * String throws NullPointerException. Results from the child views are saved to AppSettings and
 * AppPreferences and reported to the host's OperationCallback.
 */
package com.prisario.lock.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import app.gallery.storage.AppPreferences;

import com.android.passwordui.LockView;
import com.android.passwordui.SecretGuardView;
import com.android.passwordui.callback.ActionCallback;
import com.android.passwordui.callback.InputCallback;
import com.android.passwordui.callback.StatusCallback;
import com.android.passwordui.callback.ValidationCallback;
import com.android.passwordui.util.CountdownManager;
import com.prisario.lock.activity.base.BaseLockActivity;
import com.prisario.lock.model.ResourceEntity;
import com.prisario.lock.base.LockConfigValues;
import com.prisario.lock.fingerprint.FingerprintHelper;
import com.prisario.lock.manager.LockOverlayManager;
import com.prisario.lock.manager.VibrationManager;
import com.prisario.lock.util.AppSettings;
import com.prisario.lock.util.LockIntents;
import com.prisario.lock.util.LockUtils;
import com.prisario.lock.util.WallpaperStyles;
import com.lb.library.thread.TokenHandler;

import gallery.holder.MainThreadDispatcher;

import tool.app.safe.applocker.R;

public class PasswordOperationView extends LinearLayout implements View.OnClickListener, ValidationCallback, StatusCallback, CountdownManager.CountdownListener {

    private AppCompatImageView backIcon;
    private View toolbarImageLayout;
    private AppCompatImageView toolbarImageTitle;
    private AppCompatImageView toolbarCloseIcon;
    private TextView toolbarTitle;
    private TextView skipText;
    private AppCompatImageView skinIcon;
    private AppCompatImageView reLockIcon;
    private AppCompatImageView fingerprintIcon;
    private LockView lockView;
    private SecretGuardView secretGuardView;
    private View navigationBarSpace;
    /**
     * The stored password kind: 2000 for pattern and 1000 for number, as savePassword writes them.
     * loadSettings defaults it to 1000.
     */
    private int passwordType = -1;
    private String patternPassword;
    private String numberPassword;
    private String secretQuestion;
    private String secretAnswer;
    /**
     * Set by setOperationMode. An unlisted value configures no child view and saves nothing in the
     * result handlers.
     */
    private String operationMode;
    private boolean vibrateOnOpen;
    private boolean fingerprintSupported;
    /**
     * Set by the host through setShowFingerprint; fingerprint is offered only when both this and
     * fingerprintSupported are true.
     */
    private boolean fingerprintShown = false;
    /**
     * Picks wallpaper-style backgrounds and colors over plain ones. It is read at the next
     * updateViews or onCancel, not when it is changed.
     */
    private boolean styled = true;
    private OperationCallback operationCallback;

    public PasswordOperationView(Context context, AttributeSet set) {
        this(context, set, 0);
    }

    public PasswordOperationView(Context context, AttributeSet set, int defStyleAttr) {
        // Views are wired and settings loaded here, but no mode is configured until
        // setOperationMode runs.
        super(context, set, defStyleAttr);
        this.initViews();
        this.loadSettings();
    }

    private void loadSettings() {
        this.passwordType = AppSettings.getInstance().getInt("password_model", 1000);
        this.patternPassword = AppSettings.getInstance().getString("save_pattern_password", "");
        this.numberPassword = AppSettings.getInstance().getString("save_number_password", "");
        this.secretQuestion = AppSettings.getInstance().getString("save_secret_question", "");
        this.secretAnswer = AppSettings.getInstance().getString("save_secret_answer", "");
        this.vibrateOnOpen = AppSettings.getInstance().getBoolean("save_open_vibration", true);
        // Support is read on each load; isFingerprintReady combines it with the host's flag.
        this.fingerprintSupported = FingerprintHelper.getInstance().isFingerprintEnabled();
    }

    /**
     * The method works in two passes: the mode string picks an index, then the index picks how
     * LockView or SecretGuardView is set up. After that, the toolbar and icons get one tint
     * whatever the mode.
     */
    private void updateViews() {
        AppCompatImageView background = this.findViewById(R.id.background);
        if (this.styled) {
            WallpaperStyles.applyStyleBackground(this.getContext(), background);
        } else {
            background.setBackgroundColor(0);
        }
        int modeIndex = -1;
        // A mode not listed leaves modeIndex at -1, so only the background above and the colors
        // below are applied.
        switch (this.operationMode) {
            case "init_password":
                modeIndex = 7;
                break;
            case "setting_pattern":
                modeIndex = 6;
                break;
            case "setting_number":
                modeIndex = 0;
                break;
            case "setting_secret_guard":
                modeIndex = 2;
                break;
            case "verify_password":
                modeIndex = 5;
                break;
            case "forget_password":
                modeIndex = 3;
                break;
            case "modify_password":
                modeIndex = 1;
                break;
            case "change_secret_guard":
                modeIndex = 4;
                break;
        }
        switch (modeIndex) {
            case 0:
                // For LockView.setup, the second argument follows the savePassword codes (0
                // pattern, 1 number), and the third is 1 in the setting modes and 0 in
                // verify_password.
                this.lockView.setup(null, 1, 1, WallpaperStyles.createLockView(this.getContext(), this.styled), WallpaperStyles.createPasswordView(this.styled));
                this.lockView.setStyleLayoutVisibility(INVISIBLE);
                this.lockView.setForgotLayoutVisibility(GONE);
                this.setNavigationIcon(false);
                break;
            case 1:
                this.lockView.setup(null, 0, 1, WallpaperStyles.createLockView(this.getContext(), this.styled), WallpaperStyles.createPasswordView(this.styled));
                this.lockView.setStyleLayoutVisibility(VISIBLE);
                this.lockView.setForgotLayoutVisibility(GONE);
                this.setNavigationIcon(false);
                break;
            case 2:
                // The secret-question cases hide the lock view and differ in what they pass:
                // neither question nor answer in setting_secret_guard, both in forget_password,
                // and only the question in change_secret_guard.
                this.lockView.setVisibility(GONE);
                this.secretGuardView.setVisibility(VISIBLE);
                this.secretGuardView.setup(null, null, 1);
                this.secretGuardView.setSecurityTitleColor(-1);
                this.secretGuardView.setConfirmColor(-1);
                this.secretGuardView.setTipTextColor(-1);
                this.setNavigationIcon(true);
                break;
            case 3:
                this.lockView.setVisibility(GONE);
                this.secretGuardView.setVisibility(VISIBLE);
                this.secretGuardView.setup(this.secretQuestion, this.secretAnswer, 0);
                this.secretGuardView.setSecurityTitleColor(-1);
                this.secretGuardView.setQuestionColor(-1);
                this.secretGuardView.setConfirmColor(-1);
                this.secretGuardView.setTipTextColor(-1);
                this.setNavigationIcon(true);
                break;
            case 4:
                this.lockView.setVisibility(GONE);
                this.secretGuardView.setVisibility(VISIBLE);
                this.secretGuardView.setup(this.secretQuestion, null, 2);
                this.secretGuardView.setSecurityTitleColor(-1);
                this.secretGuardView.setConfirmColor(-1);
                this.secretGuardView.setTipTextColor(-1);
                this.setNavigationIcon(true);
                break;
            case 5:
                this.skinIcon.setVisibility(VISIBLE);
                this.reLockIcon.setVisibility(VISIBLE);
                String password;
                int type;
                // Verification uses the stored kind: 2000 selects the pattern with type 0, and any
                // other value selects the number with type 1.
                if (2000 == this.passwordType) {
                    password = this.patternPassword;
                    type = 0;
                } else {
                    password = this.numberPassword;
                    type = 1;
                }
                this.lockView.setup(password, type, 0, WallpaperStyles.createLockView(this.getContext(), this.styled), WallpaperStyles.createPasswordView(this.styled));
                this.lockView.setStyleLayoutVisibility(GONE);
                // The forgot link is GONE unless both a question and an answer exist. It is
                // VISIBLE once the overlay is suspended, and otherwise INVISIBLE, so it keeps its
                // space.
                this.lockView.setForgotLayoutVisibility(this.hasSecretGuard() ? (LockOverlayManager.getInstance().isSuspended() ? VISIBLE : INVISIBLE) : GONE);
                break;
            case 6:
                this.lockView.setup(null, 0, 1, WallpaperStyles.createLockView(this.getContext(), this.styled), WallpaperStyles.createPasswordView(this.styled));
                this.lockView.setStyleLayoutVisibility(INVISIBLE);
                this.lockView.setForgotLayoutVisibility(GONE);
                this.setNavigationIcon(false);
                break;
            case 7:
                this.toolbarTitle.setVisibility(INVISIBLE);
                this.lockView.setup(null, 0, 1, WallpaperStyles.createLockView(this.getContext(), this.styled), WallpaperStyles.createPasswordView(this.styled));
                this.lockView.setStyleLayoutVisibility(VISIBLE);
                this.lockView.setForgotLayoutVisibility(GONE);
                break;
            default:
                break;
        }

        this.lockView.setNumberInputFlags(AppSettings.getInstance().getBoolean("random_keyboard", false), true);
        ResourceEntity entity = WallpaperStyles.getStyleByMode(this.passwordType);
        int color;
        if (styled) {
            // Color.parseColor throws IllegalArgumentException if the style's status color string
            // can't be parsed.
            color = Color.parseColor(entity.getStatusColor());
        } else {
            color = getResources().getColor(R.color.white);
        }
        toolbarImageTitle.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // A dark wallpaper gets the white close icon; any other depth value gets the black one.
        toolbarCloseIcon.setImageResource(entity.getWallpaperColorDepth().equals("dark") ? R.drawable.ic_close_title_white : R.drawable.ic_close_title_black);
        toolbarTitle.setTextColor(color);
        skipText.setTextColor(color);
        skinIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        reLockIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        this.fingerprintIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    private void initViews() {
        inflate(this.getContext(), R.layout.layout_password_operation, this);
        BaseLockActivity.adjustActionBarMargin(this.getContext(), this);
        backIcon = this.findViewById(R.id.toolbar_icon);
        backIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (operationCallback != null) {
                    operationCallback.onFinished();
                }
            }
        });

        toolbarImageLayout = this.findViewById(R.id.toolbar_image_layout);
        toolbarImageTitle = this.findViewById(R.id.toolbar_image_title);
        toolbarCloseIcon = this.findViewById(R.id.toolbar_image_close);
        toolbarCloseIcon.setOnClickListener(this);

        toolbarTitle = this.findViewById(R.id.toolbar_title);
        skipText = this.findViewById(R.id.skip);
        skipText.setOnClickListener(this);
        skinIcon = this.findViewById(R.id.skin);
        skinIcon.setOnClickListener(this);

        reLockIcon = this.findViewById(R.id.re_lock_settings);
        reLockIcon.setOnClickListener(this);
        fingerprintIcon = this.findViewById(R.id.fingerprint);
        fingerprintIcon.setOnClickListener(this);

        lockView = this.findViewById(R.id.lock_view);
        lockView.setHidePath(AppSettings.getInstance().getBoolean("save_hide_line", false));
        lockView.setNumberInputFlags(AppSettings.getInstance().getBoolean("random_keyboard", false), false);
        // Vibration on submit is gated by save_open_vibration as read at the last loadSettings.
        lockView.setOnVibrateListener(new ActionCallback() {
            @Override
            public void onSubmit() {
                if (vibrateOnOpen) {
                    VibrationManager.getInstance().vibrate();
                }
            }
        });
        // This view receives the results of both LockView and SecretGuardView through its
        // implemented callbacks.
        lockView.setOnVerifyCompleteListener(this);
        secretGuardView = this.findViewById(R.id.secret_guard_view);
        secretGuardView.setOnQuestionOperationListener(this);
        navigationBarSpace = this.findViewById(R.id.navigation_bar_space);
    }

    private boolean hasSecretGuard() {
        return !TextUtils.isEmpty(this.secretQuestion) && !TextUtils.isEmpty(this.secretAnswer);
    }

    private void setNavigationIcon(boolean flag) {
        this.backIcon.setVisibility(VISIBLE);
        // The back icon is always made visible. It is white when the caller forces it (the
        // secret-question screens pass true) or when the lock view is in dark mode, and black
        // otherwise.
        this.backIcon.setImageResource(this.lockView.isDarkMode() || flag ? R.drawable.vector_back_white : R.drawable.vector_back_black);
    }

    // type 0 is a pattern password, type 1 a number password
    private void savePassword(int type, String password) {
        // password_model is switched as well, so the next loadSettings verifies against the new
        // kind; any other type stores nothing at all.
        switch (type) {
            case 0:
                AppSettings.getInstance().putInt("password_model", 2000);
                AppSettings.getInstance().putString("save_pattern_password", password);
                AppPreferences.getInstance().setSafePassword(password);
                break;
            case 1:
                AppSettings.getInstance().putInt("password_model", 1000);
                AppSettings.getInstance().putString("save_number_password", password);
                AppPreferences.getInstance().setSafeNumberPassword(password);
                break;
            default:
                break;
        }
    }

    private void saveSecretGuard(String question, String answer) {
        // Both values are stored as given; hasSecretGuard later needs both to be non-empty.
        AppSettings.getInstance().putString("save_secret_question", question);
        AppSettings.getInstance().putString("save_secret_answer", answer);
    }

    public void setNavigationBarSpaceVisible(boolean visible) {
        ViewGroup.LayoutParams layoutParams = navigationBarSpace.getLayoutParams();
        // The spacer takes the navigation bar's height, or 0 to collapse it.
        layoutParams.height = visible ? LockUtils.getNavigationBarHeight(getContext()) : 0;
        navigationBarSpace.setLayoutParams(layoutParams);
    }

    @Override
    public void onComplete(String question, String answer) {
        // In these three modes the pair is saved and the host gets onFinished before
        // onSecretGuardSet. In any other mode, such as forget_password, the pair is only reported,
        // not stored.
        switch (this.operationMode) {
            case "init_password":
            case "setting_secret_guard":
            case "change_secret_guard":
                this.saveSecretGuard(question, answer);
                if (this.operationCallback != null) {
                    this.operationCallback.onFinished();
                    break;
                }
                break;
        }
        if (this.operationCallback != null) {
            this.operationCallback.onSecretGuardSet(question, answer);
        }
    }

    @Override
    public void onError(int type, String password) {
        // Handles a newly entered password. In init_password the lock view is disabled and the
        // lock screen launched before saving; in the four setting modes any running countdown is
        // finished first. In verify_password nothing is saved.
        switch (this.operationMode) {
            case "init_password":
                this.lockView.setEnabled(false);
                // The context is cast to Activity, so in this mode the view must live in an
                // Activity, or a ClassCastException is thrown.
                LockIntents.showLockScreen((Activity) this.getContext(), false);
                this.savePassword(type, password);
                if (this.operationCallback != null) {
                    this.operationCallback.onFinished();
                }
                break;
            case "setting_pattern":
            case "setting_number":
            case "forget_password":
            case "modify_password":
                CountdownManager.getInstance().finishTimer();
                this.savePassword(type, password);
                if (this.operationCallback != null) {
                    this.operationCallback.onFinished();
                    break;
                }
                break;
        }
        // onPasswordSet is reached in every mode, after any onFinished above.
        if (this.operationCallback != null) {
            this.operationCallback.onPasswordSet(type, password);
        }
    }

    @Override
    public void onCancel() {
        // Leaving the question screen in forget_password brings LockView back, set up as in
        // setting_pattern but with the style layout visible.
        if (this.operationMode.equals("forget_password")) {
            this.secretGuardView.setVisibility(GONE);
            this.lockView.setVisibility(VISIBLE);
            this.lockView.setup(null, 0, 1, WallpaperStyles.createLockView(this.getContext(), this.styled), WallpaperStyles.createPasswordView(this.styled));
            this.lockView.setStyleLayoutVisibility(VISIBLE);
            this.lockView.setForgotLayoutVisibility(GONE);
        }

        // The host hears onForgetPassword whatever the mode.
        if (this.operationCallback != null) {
            this.operationCallback.onForgetPassword();
        }
    }

    @Override
    public void onReset() {
        // Clears the suspension that onProgress sets, then tells the host through
        // onFingerprintCancel.
        LockOverlayManager.getInstance().setSuspended(false);
        if (this.operationCallback != null) {
            this.operationCallback.onFingerprintCancel();
        }
    }

    @Override
    public void onFinished() {
        this.lockView.resetState();
        // After the lock view is reset, a fresh LockConfigValues is handed to
        // MainThreadDispatcher.
        MainThreadDispatcher.getInstance().dispatch(new LockConfigValues());
    }

    @Override
    public void onTick(long millis) {
        // Any exception from showCooldown is caught and dropped here, so it never reaches
        // CountdownManager.
        try {
            this.lockView.showCooldown(millis);
        } catch (Exception e) {

        }
    }

    @Override
    public void onProgress(int state) {
        // State 3 marks the overlay as suspended, and the forgot link is recomputed with the rule
        // from updateViews; that rule now gives VISIBLE when a secret guard exists and GONE
        // otherwise. Every state is forwarded.
        if (state == 3) {
            LockOverlayManager.getInstance().setSuspended(true);
            this.lockView.setForgotLayoutVisibility(this.hasSecretGuard() ? (LockOverlayManager.getInstance().isSuspended() ? VISIBLE : INVISIBLE) : GONE);
        }
        if (this.operationCallback != null) {
            this.operationCallback.onStateChanged(state);
        }
    }

    public int getPasswordType() {
        return this.passwordType;
    }

    public View getToolbarImageLayout() {
        return this.toolbarImageLayout;
    }

    public TextView getToolbarTitle() {
        return this.toolbarTitle;
    }

    public void registerListener() {
        // Adds this view to CountdownManager as a CountdownListener; unregisterListener removes it
        // again.
        CountdownManager.getInstance().addListener(this);
    }

    @Override
    public void onClick(View view) {
        // The close icon stores false for display_app_locker_on_unlock and hides the image header.
        // Skip, skin, re-lock and fingerprint clicks go to the host; the back icon has its own
        // listener and never arrives here.
        if (view.getId() == R.id.toolbar_image_close) {
            AppSettings.getInstance().putBoolean("display_app_locker_on_unlock", false);
            this.toolbarImageLayout.setVisibility(GONE);
        } else if (this.operationCallback != null) {
            this.operationCallback.onViewClick(view);
        }
    }

    public boolean isFingerprintReady() {
        return this.fingerprintShown && this.fingerprintSupported;
    }

    public boolean hasPassword() {
        // Example: type 2000 with an empty saved pattern returns false, as does any code other
        // than 1000 or 2000.
        if (this.passwordType == -1) {
            return false;
        }

        if (2000 == this.passwordType) {
            return !TextUtils.isEmpty(this.patternPassword);
        }

        if (1000 == this.passwordType) {
            return !TextUtils.isEmpty(this.numberPassword);
        }

        return false;
    }

    public boolean isLockEnabled() {
        return lockView.isEnabled();
    }

    public void setAppIcon(Drawable drawable) {
        lockView.setAppIcon(drawable);
    }

    public void setMaxErrorCount(int count) {
        lockView.setMaxErrorCount(count);
    }

    public void setNeedStyle(boolean needStyle) {
        // This takes effect at the next updateViews, through setOperationMode or reloadState.
        styled = needStyle;
    }

    public void setOnForgetPasswordListener(LockView.OnForgetPasswordListener listener) {
        lockView.setOnForgetPasswordListener(listener);
    }

    public void setOnInputPasswordListener(InputCallback inputCallback) {
        lockView.setOnInputPasswordListener(inputCallback);
    }

    public void setOperationCallback(OperationCallback operationCallback) {
        this.operationCallback = operationCallback;
    }

    public void setShowFingerprint(boolean shown) {
        this.fingerprintShown = shown;
        // Example: shown is true, but fingerprint is not enabled, so the lock view leaves
        // fingerprint mode and the icon is GONE.
        lockView.setFingerprintMode(isFingerprintReady());
        fingerprintIcon.setVisibility(isFingerprintReady() ? VISIBLE : GONE);
    }

    public void setSkinVisibility(int visibility) {
        skinIcon.setVisibility(visibility);
    }

    public void showFingerprintError() {
        // The icon flashes the error color and is restored to the style's status color after 1000
        // ms; the failure also counts as a wrong attempt on the lock view.
        fingerprintIcon.setColorFilter(getResources().getColor(R.color.pu_error_color), PorterDuff.Mode.SRC_IN);
        TokenHandler.postDelayed("ResetFingerprintState", new Runnable() {
            @Override
            public void run() {
                ResourceEntity entity = WallpaperStyles.getStyleByMode(passwordType);
                int color = Color.parseColor(entity.getStatusColor());
                fingerprintIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }, 1000);
        lockView.recordWrongAttempt();
    }

    public void showFingerprintSuccess() {
        // The success color shows for 300 ms before the lock overlay is hidden.
        fingerprintIcon.setColorFilter(getResources().getColor(R.color.theme_color), PorterDuff.Mode.SRC_IN);

        TokenHandler.postDelayed("FingerprintUnlock", new Runnable() {
            @Override
            public void run() {
                LockOverlayManager.getInstance().hideView();
            }
        }, 300);
    }

    public void reloadState() {
        // Settings are always re-read before redrawing, unlike setOperationMode(mode, false),
        // which keeps the values from the last load.
        loadSettings();
        updateViews();
    }

    public void unregisterListener() {
        CountdownManager.getInstance().removeListener(this);
    }

    public void setOperationMode(String mode, boolean reload) {
        // The mode is stored before updateViews, which switches on it.
        operationMode = mode;
        if (reload) {
            loadSettings();
        }
        updateViews();
    }

    /**
     * The host's receiver. onFinished comes from the back icon and after saves in the setting
     * modes, and the other methods mirror the result, cancel, state and click handlers above.
     */
    public interface OperationCallback {
        void onFinished();

        void onForgetPassword();

        void onPasswordSet(int type, String password);

        void onSecretGuardSet(String question, String answer);

        void onStateChanged(int state);

        void onViewClick(View view);

        void onFingerprintCancel();
    }

}
