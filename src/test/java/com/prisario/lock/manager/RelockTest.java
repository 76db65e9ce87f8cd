package com.prisario.lock.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.prisario.lock.LockScreens;
import com.prisario.lock.model.AppItem;
import com.prisario.lock.module.service.LockService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * Whether an app unlocked on the lock overlay locks again, for each relock mode (0 after leaving
 * it, 1 after the screen goes off, 2 after the custom time).
 */
@RunWith(RobolectricTestRunner.class)
public class RelockTest {

    private Application app;

    @Before
    public void lockTheBank() throws Exception {
        app = LockScreens.start();
        LockScreens.savePin("1234");
        LockManager.getInstance().addLockedApp(new AppItem("com.example.bank", "Bank", null));
    }

    /** The monitor reports the app in front; true when the lock overlay covers it. */
    private boolean bringToFront(String packageName) {
        LockManager.getInstance().onPackageChanged(packageName);
        LockScreens.idle(0);
        return !LockScreens.overlays(app).isEmpty();
    }

    /** Unlocks the bank with the PIN on the overlay, then goes to another app. */
    private void unlockBankAndLeave() {
        assertTrue(bringToFront("com.example.bank"));
        List<View> overlays = LockScreens.overlays(app);
        LockScreens.type(overlays.get(0), "1234");
        assertEquals(0, LockScreens.overlays(app).size());
        bringToFront("com.example.chat");
    }

    @Test
    public void afterLeavingTheAppItLocksOnTheNextVisit() {
        unlockBankAndLeave();
        assertTrue(bringToFront("com.example.bank"));
    }

    @Test
    public void afterScreenOffItStaysOpenUntilTheScreenComesOn() {
        LockManager.getInstance().setLockType(1);
        Robolectric.buildService(LockService.class).create();
        unlockBankAndLeave();
        assertEquals(false, bringToFront("com.example.bank"));
        bringToFront("com.example.chat");

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        LockScreens.idle(0);
        assertTrue(bringToFront("com.example.bank"));
        LockManager.getInstance().stopMonitor();
    }

    @Test
    public void afterTheCustomTimeItLocksAgain() {
        LockManager.getInstance().setLockType(2);
        LockManager.getInstance().setCustomTime(30);
        unlockBankAndLeave();
        LockScreens.idle(20_000);
        assertEquals(false, bringToFront("com.example.bank"));
        bringToFront("com.example.chat");
        LockScreens.idle(11_000);
        assertTrue(bringToFront("com.example.bank"));
    }
}
