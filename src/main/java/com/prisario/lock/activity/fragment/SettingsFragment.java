/*
 * Builds the app lock's settings screen: initViews wires each settings row to this fragment as its
 * click listener, keeps the indicator views, and fills the switches from AppSettings and other
 * singletons. onClick dispatches on the tapped view's id, writes the new value to AppSettings or a
 * manager, then updates the matching indicator. onResume re-reads the password mode, lock type,
 * background permission row and notification helper, because other screens started from here can
 * change them. The switches are made non-clickable so a tap anywhere on a row reaches the row's
 * listener, which does the toggling. The scroll position is saved under "ScrollTo" and restored on
 * recreation.
 */
package com.prisario.lock.activity.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.language.LanguageUtils;
import app.update.UpdateManager;
import app.update.UpdateResult;

import com.prisario.adv.AdManager;
import com.prisario.appwall.AppWall;
import com.prisario.gallery.base.BaseFragment;
import com.prisario.lock.activity.ALPasswordActivity;
import com.prisario.lock.activity.HideAppLockActivity;
import com.prisario.lock.dialog.FingerprintDialog;
import com.prisario.lock.dialog.ProtectedAppsPermissionDialog;
import com.prisario.lock.fingerprint.FingerprintHelper;
import com.prisario.lock.manager.HideNotificationHelper;
import com.prisario.lock.manager.LockManager;
import com.prisario.lock.util.AppSettings;
import com.prisario.lock.util.BatteryOptimizer;
import com.prisario.lock.util.LockDialogs;
import com.prisario.lock.util.LockUtils;
import com.prisario.lock.util.PermissionSettings;
import com.prisario.lock.util.PrivacyUrls;
import com.prisario.lock.view.KevinScrollView;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.privacy.PrivacyPolicyBuilder;
import com.prisario.view.button.SwitchButton;
import com.util.library.ToastUtils;

import tool.app.safe.applocker.R;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {


    /**
     * PIN and pattern indicators act as a radio pair through their selected state, which
     * refreshPasswordModel sets.
     */
    private AppCompatImageView pinPasscodeCb;
    private AppCompatImageView patternPasscodeCb;
    /**
     * Lock-type indicators; refreshLockTypeState selects exactly one of the three for stored types
     * 0, 1 and 2.
     */
    private AppCompatImageView lockAfterQuitCb;
    private AppCompatImageView lockAfterScreenCb;
    private AppCompatImageView customTimeCb;
    private SwitchButton fingerPrintCb;
    private SwitchButton hidePatternCb;
    private SwitchButton vibrationCb;
    private SwitchButton displayAppLockerCb;
    private SwitchButton randomKeyboardCb;
    private SwitchButton newAppCb;
    private SwitchButton uninstallProtectionCb;
    private SwitchButton useEnglishCb;
    private SwitchButton hideUpdateReminderCb;
    private AppCompatImageView appUpdateFlag;
    private KevinScrollView scrollView;
    /**
     * Kept in a field so onResume can refresh the dialog while it is still showing.
     */
    private FingerprintDialog fingerprintDialog;
    /**
     * Kept in a field so a repeat tap can dismiss the old dialog, and so
     * dismissSpecialPermissionDialog can refresh it; it stays null until the row is first tapped.
     */
    private ProtectedAppsPermissionDialog specialPermissionDialog;
    private HideNotificationHelper hideNotificationHelper;
    private View backgroundPermissionLayout;
    private View specialPermissionLayout;


    /**
     * Must run after initViews has looked up every switch, because it dereferences them. It also
     * creates hideNotificationHelper, which onClick and onResume use afterwards.
     */
    private void initSwitchStates() {
        hideNotificationHelper = new HideNotificationHelper(activity, new HideNotificationHelper.OnStateChangeListener() {
            @Override
            public void onStateChanged() {
                // The helper calls back whenever its hidden state changes, so the uninstall
                // protection switch follows the helper rather than a stored preference.
                uninstallProtectionCb.setChecked(hideNotificationHelper.isHidden(), false);
            }
        });
        fingerPrintCb.setChecked(FingerprintHelper.getInstance().isFingerprintEnabled(), false);
        // The defaults passed here are what the switches show before a value is stored: vibration
        // and new-app locking start on, and the other stored flags start off.
        hidePatternCb.setChecked(AppSettings.getInstance().getBoolean("save_hide_line", false), false);
        vibrationCb.setChecked(AppSettings.getInstance().getBoolean("save_open_vibration", true), false);
        useEnglishCb.setChecked(AppSettings.getInstance().getBoolean("save_use_english", false), false);
        hideUpdateReminderCb.setChecked(UpdateManager.getInstance().isUpdateReminderHidden(), false);
        randomKeyboardCb.setChecked(AppSettings.getInstance().getBoolean("random_keyboard", false), false);
        newAppCb.setChecked(AppSettings.getInstance().getBoolean("save_new_app_lock", true), false);
    }

    private void updateAppUpdateFlag(UpdateResult result) {
        // The "new" flag is shown only when the update check reports an update; otherwise it is
        // GONE, so it takes no space.
        appUpdateFlag.setVisibility(result.hasUpdate()?View.VISIBLE:View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_settings;
    }

    @Override
    protected void initViews(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        scrollView = view.findViewById(R.id.kev_scroll_view);
        // The offset read here is the value onSaveInstanceState stored under the same key.
        if (savedInstanceState != null) {
            int y = savedInstanceState.getInt("ScrollTo", -1);
            scrollView.scrollTo(0, y);
        }
        view.findViewById(R.id.change_password_rl).setOnClickListener(this);
        view.findViewById(R.id.security_question_rl).setOnClickListener(this);
        view.findViewById(R.id.hide_notification_rl).setOnClickListener(this);
        view.findViewById(R.id.hide_app_lock_rl).setOnClickListener(this);
        view.findViewById(R.id.hot_app_rl).setOnClickListener(this);
        view.findViewById(R.id.rate_for_us_rl).setOnClickListener(this);
        view.findViewById(R.id.privacy_policy_rl).setOnClickListener(this);

        view.findViewById(R.id.pin_passcode_layout).setOnClickListener(this);
        pinPasscodeCb = view.findViewById(R.id.pin_passcode_cb);

        view.findViewById(R.id.pattern_passcode_layout).setOnClickListener(this);
        patternPasscodeCb = view.findViewById(R.id.pattern_passcode_cb);

        view.findViewById(R.id.lock_after_quiting_layout).setOnClickListener(this);
        lockAfterQuitCb = view.findViewById(R.id.lock_after_quiting_cb);

        view.findViewById(R.id.lock_after_screen_layout).setOnClickListener(this);
        lockAfterScreenCb = view.findViewById(R.id.lock_after_screen_cb);

        view.findViewById(R.id.custom_time_layout).setOnClickListener(this);
        customTimeCb = view.findViewById(R.id.custom_time_cb);

        View fingerPrintLayout = view.findViewById(R.id.finger_print_layout);
        // On devices without fingerprint hardware the whole row is hidden, so the fingerprint
        // branch of onClick is not reached from this row.
        fingerPrintLayout.setVisibility(FingerprintHelper.getInstance().isHardwareDetected() ? View.VISIBLE : View.GONE);
        fingerPrintLayout.setOnClickListener(this);
        fingerPrintCb = view.findViewById(R.id.finger_print_cb);
        // A non-clickable child does not consume the tap, so it falls through to the row's
        // listener, which flips the switch and saves the value.
        fingerPrintCb.setClickable(false);

        view.findViewById(R.id.hide_pattern_layout).setOnClickListener(this);
        hidePatternCb = view.findViewById(R.id.hide_pattern_cb);
        hidePatternCb.setClickable(false);

        view.findViewById(R.id.vibration_when_layout).setOnClickListener(this);
        vibrationCb = view.findViewById(R.id.vibration_when_cb);
        vibrationCb.setClickable(false);

        view.findViewById(R.id.display_app_locke_on_unlock_layout).setOnClickListener(this);
        displayAppLockerCb = view.findViewById(R.id.display_app_locke_on_unlock_cb);
        displayAppLockerCb.setClickable(false);

        view.findViewById(R.id.random_keyword).setOnClickListener(this);
        randomKeyboardCb = view.findViewById(R.id.random_keyword_cb);
        randomKeyboardCb.setClickable(false);

        view.findViewById(R.id.new_app_layout).setOnClickListener(this);
        newAppCb = view.findViewById(R.id.new_app_cb);
        newAppCb.setClickable(false);

        view.findViewById(R.id.uninstall_protection_layout).setOnClickListener(this);
        uninstallProtectionCb = view.findViewById(R.id.uninstall_protection_cb);
        uninstallProtectionCb.setClickable(false);

        view.findViewById(R.id.use_english_layout).setOnClickListener(this);
        useEnglishCb = view.findViewById(R.id.use_english_cb);
        useEnglishCb.setClickable(false);

        backgroundPermissionLayout = view.findViewById(R.id.background_start_permission_layout);
        backgroundPermissionLayout.setOnClickListener(this);
        specialPermissionLayout = view.findViewById(R.id.special_permission_layout);
        specialPermissionLayout.setOnClickListener(this);

        view.findViewById(R.id.hide_update_reminder).setOnClickListener(this);
        hideUpdateReminderCb = view.findViewById(R.id.hide_update_reminder_cb);
        hideUpdateReminderCb.setClickable(false);

        view.findViewById(R.id.app_update_new).setOnClickListener(this);
        appUpdateFlag = view.findViewById(R.id.app_update_new_flag);
        // Runs asynchronously; the callback only toggles the visibility of the update flag.
        UpdateManager.getInstance().checkUpdateForSettings(activity, result -> updateAppUpdateFlag(result));

        // Both calls come last because they touch views and the helper that the lines above
        // assign.
        initSwitchStates();
        refreshSpecialPermissionVisibility();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pin_passcode_layout) {
            // Tapping the mode that is already active does nothing. Choosing PIN with no stored
            // number password opens the password screen in "setting_number" mode to create one.
            // Otherwise password_model is set to 1000 and the indicators are refreshed.
            if (pinPasscodeCb.isSelected()) {
                return;
            } else {
                if (TextUtils.isEmpty(AppSettings.getInstance().getString("save_number_password", ""))) {
                    ALPasswordActivity.start(activity, "setting_number");
                } else {
                    AppSettings.getInstance().putInt("password_model", 1000);
                    refreshPasswordModel();
                }
            }
        } else if (id == R.id.pattern_passcode_layout) {
            if (patternPasscodeCb.isSelected()) {
                return;
            } else {
                // Mirrors the PIN branch. If no pattern is stored yet, the password screen opens
                // in "setting_pattern" mode; otherwise the model becomes 2000, which
                // refreshPasswordModel shows as pattern.
                if (TextUtils.isEmpty(AppSettings.getInstance().getString("save_pattern_password", ""))) {
                    ALPasswordActivity.start(activity, "setting_pattern");
                } else {
                    AppSettings.getInstance().putInt("password_model", 2000);
                    refreshPasswordModel();
                }
            }
        } else if (id == R.id.lock_after_quiting_layout) {
            if (lockAfterQuitCb.isSelected()) {
                return;
            } else {
                // The type is written both to AppSettings and to LockManager, so the stored value
                // and the running lock manager agree. Type 0 here and type 1 in the next branch
                // match the cases in refreshLockTypeState.
                AppSettings.getInstance().putInt("save_lock_type", 0);
                LockManager.getInstance().setLockType(0);
                refreshLockTypeState();
            }
        } else if (id == R.id.lock_after_screen_layout) {
            if (lockAfterScreenCb.isSelected()) {
                return;
            } else {
                AppSettings.getInstance().putInt("save_lock_type", 1);
                LockManager.getInstance().setLockType(1);
                refreshLockTypeState();
            }
        } else if (id == R.id.custom_time_layout) {
            // Unlike the other two lock types, this branch has no already-selected check. Every
            // tap stores type 2 again and reopens the custom time dialog.
            AppSettings.getInstance().putInt("save_lock_type", 2);
            LockManager.getInstance().setLockType(2);
            refreshLockTypeState();
            LockDialogs.showCustomTimeDialog(activity);
        } else if (id == R.id.change_password_rl) {
            ALPasswordActivity.start(activity, "modify_password");
        } else if (id == R.id.security_question_rl) {
            ALPasswordActivity.start(activity, "setting_secret_guard");
        } else if (id == R.id.finger_print_layout) {
            // Fingerprint needs API level 23 or higher and detected hardware; otherwise the user
            // only gets a toast.
            if (Build.VERSION.SDK_INT >= 23 && FingerprintHelper.getInstance().isHardwareDetected()) {
                if (fingerPrintCb.isChecked()) {
                    AppSettings.getInstance().putBoolean("save_fingerprint_model", false);
                    fingerPrintCb.setChecked(false, true);
                } else {
                    // The switch turns on directly only when fingerprints are enrolled. Otherwise
                    // a dialog opens, and when it is dismissed the switch is reset from
                    // FingerprintHelper, so it reflects whatever happened in the dialog.
                    if (FingerprintHelper.getInstance().hasEnrolledFingerprints()) {
                        AppSettings.getInstance().putBoolean("save_fingerprint_model", true);
                        fingerPrintCb.setChecked(true, true);
                    } else {
                        fingerprintDialog = new FingerprintDialog(activity);
                        fingerprintDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                fingerPrintCb.setChecked(FingerprintHelper.getInstance().isFingerprintEnabled(), true);
                            }
                        });
                        fingerprintDialog.show();
                    }
                }
            } else {
                ToastUtils.showShort(activity, activity.getResources().getString(R.string.not_support_finger_remind));
            }
        } else if (id == R.id.hide_pattern_layout) {
            // The switch is flipped first and the preference then reads the switch back. Reversing
            // these two lines would store the old value. The toggle rows below follow the same
            // order.
            hidePatternCb.setChecked(!hidePatternCb.isChecked(), true);
            AppSettings.getInstance().putBoolean("save_hide_line", hidePatternCb.isChecked());
        } else if (id == R.id.vibration_when_layout) {
            vibrationCb.setChecked(!vibrationCb.isChecked(), true);
            AppSettings.getInstance().putBoolean("save_open_vibration", vibrationCb.isChecked());
        } else if (id == R.id.display_app_locke_on_unlock_layout) {
            displayAppLockerCb.setChecked(!displayAppLockerCb.isChecked(), true);
            AppSettings.getInstance().putBoolean("display_app_locker_on_unlock", displayAppLockerCb.isChecked());
        } else if (id == R.id.hide_notification_rl) {
            hideNotificationHelper.openSettings(activity);
        } else if (id == R.id.random_keyword) {
            randomKeyboardCb.setChecked(!randomKeyboardCb.isChecked(), true);
            AppSettings.getInstance().putBoolean("random_keyboard", randomKeyboardCb.isChecked());
        } else if (id == R.id.new_app_layout) {
            // Turning new-app locking off takes effect at once. Turning it on is left to the
            // dialog, which receives the switch so it can set the switch itself.
            if (newAppCb.isChecked()) {
                newAppCb.setChecked(false, true);
                AppSettings.getInstance().putBoolean("save_new_app_lock", false);
            } else {
                LockDialogs.showNewAppAlertDialog(activity, newAppCb);
            }

        } else if (id == R.id.uninstall_protection_layout) {
            // The dialog receives the current protection state and the helper. Any change then
            // reaches the switch through the helper's state listener set in initSwitchStates.
            LockDialogs.showAccessPermissionDialog(activity, uninstallProtectionCb.isChecked(), hideNotificationHelper);
        } else if (id == R.id.hide_app_lock_rl) {
            startActivity(new Intent(activity, HideAppLockActivity.class));
        } else if (id == R.id.use_english_layout) {
            useEnglishCb.setChecked(!useEnglishCb.isChecked(), true);
            AppSettings.getInstance().putBoolean("save_use_english", useEnglishCb.isChecked());
            // Called after the new flag is stored, so the language check sees the updated value.
            LanguageUtils.resetActivityIfLanguageChanged(activity);
        } else if (id == R.id.background_start_permission_layout) {
            // Opens the MIUI per-app permission editor; fails silently elsewhere
            try {
                Intent intent = new Intent();
                intent.setAction("miui.intent.action.APP_PERM_EDITOR");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra("extra_pkgname", activity.getPackageName());
                // The result for request code 101 goes to the host activity, not to this fragment,
                // because the activity starts the intent.
                activity.startActivityForResult(intent, 101);
            } catch (Exception e) {

            }
        } else if (id == R.id.special_permission_layout) {
            // An old dialog that is still showing is dismissed before the field is replaced, so
            // two copies never stack up.
            if (specialPermissionDialog != null && specialPermissionDialog.isDialogShowing()) {
                specialPermissionDialog.dismissDialog();
            }
            // An anonymous subclass forces the dark theme for this screen.
            specialPermissionDialog = new ProtectedAppsPermissionDialog(activity) {
                @Override
                public boolean shouldUseDarkTheme() {
                    return true;
                }
            };
            specialPermissionDialog.show();

        } else if (id == R.id.hide_update_reminder) {
            // Same flip-then-persist order as the other toggles, but the value is stored through
            // UpdateManager instead of AppSettings.
            hideUpdateReminderCb.setChecked(!hideUpdateReminderCb.isChecked(), true);
            UpdateManager.getInstance().setUpdateReminderHidden(hideUpdateReminderCb.isChecked());
        } else if (id == R.id.app_update_new) {
            UpdateManager.getInstance().checkUpdateWithProgress(activity);
        } else if (id == R.id.hot_app_rl) {
            AppWall.getInstance().showGiftWall(activity);
        } else if (id == R.id.rate_for_us_rl) {
            AdManager.getInstance().rateUs(activity);
        } else if (id == R.id.privacy_policy_rl) {
            // Opens the privacy policy with bundled text files and URLs, each with a Chinese
            // variant, white text, and a mostly opaque black title bar (alpha 0xde).
            PrivacyPolicyActivity.start(activity,new PrivacyPolicyBuilder()
                    .setPrivacyFile("AppPrivacy.txt")
                    .setPrivacyFileCn("AppPrivacy_cn.txt")
                    .setPrivacyUrl(PrivacyUrls.getPrivacyUrl())
                    .setPrivacyUrlCn(PrivacyUrls.getPrivacyUrlCn())
                    .setLogo(null)
                    .setTextColor(Color.WHITE)
                    .setBackground(null)
                    .setTitleBarColor(0xde000000)
                    .setTitle(getString(R.string.setting_privacy_policy)));
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // These are re-read on every resume, because the password screen and the system permission
        // screens started above can change them while this fragment is paused.
        refreshPasswordModel();
        refreshLockTypeState();
        // The background-start row is shown only while LockUtils reports that the permission has
        // not been granted.
        backgroundPermissionLayout.setVisibility(LockUtils.isPermissionGranted(activity)?View.GONE:View.VISIBLE);
        // This switch is filled here rather than in initSwitchStates. Its default is true, the
        // same as the default used when onClick toggles it.
        displayAppLockerCb.setChecked(AppSettings.getInstance().getBoolean("display_app_locker_on_unlock", true), false);
        hideNotificationHelper.refresh();
        // The dialog refreshes itself only if it is still open when the user comes back, for
        // example after enrolling a fingerprint in system settings.
        if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
            fingerprintDialog.refresh();
        }
    }

    /**
     * 刷新密码类型
     */
    private void refreshPasswordModel() {
        // An unset mode counts as 1000, so PIN is selected by default. Any value other than 1000
        // selects pattern; for example, 2000 selects the pattern indicator and clears the PIN
        // indicator.
        int savePasswordModel = AppSettings.getInstance().getInt("password_model", 1000);
        if (savePasswordModel == 1000) {
            pinPasscodeCb.setSelected(true);
            patternPasscodeCb.setSelected(false);
        } else {
            patternPasscodeCb.setSelected(true);
            pinPasscodeCb.setSelected(false);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current vertical scroll, which initViews passes to scrollTo on recreation.
        outState.putInt("ScrollTo", scrollView.getScrollY());
    }

    public void dismissSpecialPermissionDialog(){
        // Refreshes the dialog if one was created. Before the special-permission row is first
        // tapped the field is null, and the call does nothing.
        if (specialPermissionDialog != null) {
            specialPermissionDialog.refresh();
        }
    }

    public void refreshLockTypeState(){
        // An unset type counts as 0. A stored value outside 0–2 matches no case and leaves all
        // three indicators as they were.
        int saveLockType = AppSettings.getInstance().getInt("save_lock_type", 0);
        switch (saveLockType) {
            case 0:
                lockAfterQuitCb.setSelected(true);
                lockAfterScreenCb.setSelected(false);
                customTimeCb.setSelected(false);
                break;
            case 1:
                lockAfterQuitCb.setSelected(false);
                lockAfterScreenCb.setSelected(true);
                customTimeCb.setSelected(false);
                break;
            case 2:
                lockAfterQuitCb.setSelected(false);
                lockAfterScreenCb.setSelected(false);
                customTimeCb.setSelected(true);
        }
    }

    public void refreshSpecialPermissionVisibility(){
        // The row is hidden only when the platform has no permission settings screen and battery
        // optimizations are already being ignored; in every other case it stays visible.
        boolean goog = !PermissionSettings.isPermissionSettingsSupported()
                && BatteryOptimizer.isIgnoringBatteryOptimizations(activity);
        specialPermissionLayout.setVisibility(goog?View.GONE:View.VISIBLE);
    }


}
