package com.prisario.lock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.lock.LockScreens;
import com.prisario.lock.LockTestSupport;
import com.prisario.lock.database.LockerDatabaseManager;
import com.prisario.lock.manager.LockManager;
import com.prisario.lock.model.AppItem;
import com.prisario.lock.module.service.LockService;
import com.prisario.lock.resource.ThemeConfigLoader;
import com.prisario.lock.util.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import tool.app.safe.applocker.R;

/**
 * What the lock overlay over another app leads to, and the service behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayScreensTest {

    private Application app;

    private void lockBankInFront() throws Exception {
        app = LockScreens.start();
        LockScreens.savePin("1234");
        LockManager.getInstance().addLockedApp(new AppItem("com.example.bank", "Bank", null));
        LockManager.getInstance().onPackageChanged("com.example.bank");
        LockScreens.idle(0);
    }

    private Intent nextStarted(Class<?> activity) {
        Intent next;
        do {
            next = shadowOf(app).getNextStartedActivity();
        } while (!next.getComponent().getClassName().equals(activity.getName()));
        return next;
    }

    @Test
    public void fingerprintUnlocksTheApp() throws Exception {
        app = LockScreens.start();
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        AppSettings.getInstance().putBoolean("save_fingerprint_model", true);
        lockBankInFront();
        Activity reader = Robolectric.buildActivity(FingerprintTransparentActivity.class,
                nextStarted(FingerprintTransparentActivity.class)).setup().get();

        fingerprints.authenticationSucceeds();
        LockScreens.idle(300);
        assertTrue(LockScreens.overlays(app).isEmpty());
        assertTrue(reader.isFinishing());
    }

    @Test
    public void themesOpenFromTheLockAndItComesBackAfter() throws Exception {
        lockBankInFront();
        ThemeConfigLoader.getInstance().loadIfEmpty();
        LockScreens.overlays(app).get(0).findViewById(R.id.skin).performClick();
        ActivityController<ThemeActivity> themes = Robolectric.buildActivity(ThemeActivity.class,
                nextStarted(ThemeActivity.class)).setup();
        LockScreens.idle(150);
        assertTrue(LockScreens.overlays(app).isEmpty());

        // The PIN's themes; a tap on a built-in one chooses it.
        RecyclerView list = themes.get().findViewById(R.id.recycler_view);
        LockScreens.await(() -> list.getChildCount() > 1);
        assertEquals(ThemeConfigLoader.getInstance().getNumberItems().size(), list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        assertEquals(ThemeConfigLoader.getInstance().getNumberItems().get(0).getName(),
                AppSettings.getInstance().getString("save_number_style", ""));

        themes.get().onBackPressed();
        assertEquals(1, LockScreens.overlays(app).size());
    }

    @Test
    public void aNewAppIsOfferedForLocking() throws Exception {
        app = LockScreens.start();
        LockScreens.savePin("1234");
        Robolectric.buildService(LockService.class).create();
        LockScreens.installLaunchableApp(app, "com.example.game", "Game");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
        LockScreens.idle(0);

        android.app.Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.dialog_remind_tv)).getText().toString().contains("Game"));
        offer.findViewById(R.id.dialog_lock_bt).performClick();
        assertTrue(LockManager.getInstance().isInSystemList("com.example.game"));
        LockManager.getInstance().stopMonitor();
    }

    @Test
    public void theServiceRunsInFrontWithANotificationThatOpensAppLockerLocked() throws Exception {
        app = LockScreens.start();
        LockService service = Robolectric.buildService(LockService.class).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(1564, shadowOf(service).getLastForegroundNotificationId());
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("show_lock", false));
        LockManager.getInstance().stopMonitor();
    }
    @Test
    public void theThirdWrongPinTakesAnIntruderPhoto() throws Exception {
        app = LockScreens.start();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AppSettings.getInstance().putBoolean("save_anonymous_status", true);
        lockBankInFront();
        View overlay = LockScreens.overlays(app).get(0);
        for (int i = 0; i < 2; i++) {
            LockScreens.type(overlay, "0000");
            LockScreens.idle(1000);
        }
        assertTrue(LockerDatabaseManager.getInstance().getAllAnonymousAccess().isEmpty());
        LockScreens.type(overlay, "0000");
        LockTestSupport.await(() -> !LockerDatabaseManager.getInstance().getAllAnonymousAccess().isEmpty());
        assertEquals("com.example.bank", LockerDatabaseManager.getInstance().getAllAnonymousAccess().get(0).getPackageName());
    }
}
