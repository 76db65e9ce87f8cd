package com.prisario.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.android.passwordui.ResourceIds;
import com.prisario.lock.LockScreens;
import com.prisario.lock.manager.LockManager;
import com.prisario.lock.model.AppItem;
import com.prisario.lock.util.AppSettings;
import com.prisario.view.button.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import app.language.LanguageUtils;
import tool.app.safe.applocker.R;

/**
 * The Settings tab of the main screen and the screens its rows open.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    private Application app;
    private MainActivity main;

    private void openSettings() throws Exception {
        app = LockScreens.start();
        LockScreens.savePin("1234");
        main = LockScreens.mainScreen(app);
        main.findViewById(R.id.tab_set).performClick();
        LockScreens.idle(0);
    }

    private Activity startedScreen(Class<? extends Activity> screen) {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void lockScreenSwitchesAreSavedAndTheLockFollowsThem() throws Exception {
        openSettings();
        main.findViewById(R.id.hide_pattern_layout).performClick();
        main.findViewById(R.id.vibration_when_layout).performClick();
        main.findViewById(R.id.random_keyword).performClick();
        main.findViewById(R.id.display_app_locke_on_unlock_layout).performClick();
        assertTrue(AppSettings.getInstance().getBoolean("save_hide_line", false));
        assertFalse(AppSettings.getInstance().getBoolean("save_open_vibration", true));
        assertTrue(AppSettings.getInstance().getBoolean("random_keyboard", false));
        assertFalse(AppSettings.getInstance().getBoolean("display_app_locker_on_unlock", true));
        assertTrue(((SwitchButton) main.findViewById(R.id.hide_pattern_cb)).isChecked());

        // The next lock over an app leaves out the App Locker banner.
        LockManager.getInstance().addLockedApp(new AppItem("com.example.bank", "Bank", null));
        LockManager.getInstance().onPackageChanged("com.example.bank");
        LockScreens.idle(0);
        assertEquals(View.GONE, LockScreens.overlays(app).get(0).findViewById(R.id.toolbar_image_layout).getVisibility());
    }

    @Test
    public void customRelockTimeIsChosenInItsDialog() throws Exception {
        openSettings();
        main.findViewById(R.id.custom_time_layout).performClick();
        assertTrue(main.findViewById(R.id.custom_time_cb).isSelected());
        assertEquals(2, LockManager.getInstance().getLockType());
        ListView times = findList((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView());
        times.performItemClick(times.getChildAt(3), 3, 3);
        assertEquals(300, AppSettings.getInstance().getInt("save_custom_times", 0));
        assertEquals(300, LockManager.getInstance().getCustomTime());
    }

    private static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView) return (ListView) child;
            if (child instanceof ViewGroup) {
                ListView list = findList((ViewGroup) child);
                if (list != null) return list;
            }
        }
        return null;
    }

    @Test
    public void patternIsSetUpBeforeItCanBeChosen() throws Exception {
        openSettings();
        main.findViewById(R.id.pattern_passcode_layout).performClick();
        Intent setUp = shadowOf(main).getNextStartedActivity();
        assertEquals(ALPasswordActivity.class.getName(), setUp.getComponent().getClassName());
        assertEquals(1000, AppSettings.getInstance().getInt("password_model", 0));

        AppSettings.getInstance().putString("save_pattern_password", "0,1,2,5");
        main.findViewById(R.id.pattern_passcode_layout).performClick();
        assertEquals(2000, AppSettings.getInstance().getInt("password_model", 0));
        assertTrue(main.findViewById(R.id.pattern_passcode_cb).isSelected());
        assertFalse(main.findViewById(R.id.pin_passcode_cb).isSelected());
    }

    @Test
    public void passwordIsChangedFromSettings() throws Exception {
        openSettings();
        main.findViewById(R.id.change_password_rl).performClick();
        View root = startedScreen(ALPasswordActivity.class).getWindow().getDecorView();
        root.findViewById(ResourceIds.c).performClick();
        LockScreens.type(root, "9999");
        LockScreens.idle(1000);
        LockScreens.type(root, "9999");
        assertEquals("9999", AppSettings.getInstance().getString("save_number_password", ""));
    }

    @Test
    public void securityQuestionIsSetFromSettings() throws Exception {
        openSettings();
        main.findViewById(R.id.security_question_rl).performClick();
        Activity screen = startedScreen(ALPasswordActivity.class);
        ((EditText) screen.findViewById(ResourceIds.confirmInput)).setText("Rex");
        screen.findViewById(ResourceIds.confirmButton).performClick();
        assertEquals("Rex", AppSettings.getInstance().getString("save_secret_answer", ""));
        assertFalse(AppSettings.getInstance().getString("save_secret_question", "").isEmpty());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void fingerprintUnlockIsTurnedOnWhenAFingerIsEnrolled() throws Exception {
        app = LockScreens.start();
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        openSettings();
        main.findViewById(R.id.finger_print_layout).performClick();
        assertTrue(AppSettings.getInstance().getBoolean("save_fingerprint_model", false));
        main.findViewById(R.id.finger_print_layout).performClick();
        assertFalse(AppSettings.getInstance().getBoolean("save_fingerprint_model", true));
    }

    @Test
    public void launcherIconIsHiddenAndShownAgain() throws Exception {
        openSettings();
        main.findViewById(R.id.hide_app_lock_rl).performClick();
        Activity screen = startedScreen(HideAppLockActivity.class);
        ComponentName launcher = new ComponentName(app, "tool.app.safe.applocker.Launcher");
        screen.findViewById(R.id.hide_icon_layout).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(launcher));
        screen.findViewById(R.id.hide_icon_layout).performClick();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT,
                app.getPackageManager().getComponentEnabledSetting(launcher));
    }

    @Test
    public void notificationRowsOpenItsSystemSettings() throws Exception {
        openSettings();
        main.findViewById(R.id.uninstall_protection_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_bt).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals("com.prisario.lock.LOCK_SERVICE", settings.getStringExtra(Settings.EXTRA_CHANNEL_ID));
    }
    @Test
    @Config(qualifiers = "fr")
    public void useEnglishSwitchesTheScreensToEnglish() throws Exception {
        openSettings();
        // As App installs it.
        LanguageUtils.setStateProvider(() -> AppSettings.getInstance().getBoolean("save_use_english", false));
        try {
            main.findViewById(R.id.use_english_layout).performClick();
            assertTrue(AppSettings.getInstance().getBoolean("save_use_english", false));
            Activity next = Robolectric.buildActivity(SearchActivity.class).setup().get();
            assertEquals("en", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            LanguageUtils.setStateProvider(null);
        }
    }
}
