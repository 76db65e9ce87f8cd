package com.prisario.lock.detect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import com.prisario.lock.LockScreens;
import com.prisario.lock.manager.LockManager;
import com.prisario.lock.model.AppItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class LockMonitorTest {

    @Test
    public void aLockedAppInFrontRaisesTheLockAnOpenOrExcludedOneDoesNot() throws Exception {
        Application app = LockScreens.start();
        LockScreens.savePin("1234");
        LockManager.getInstance().addLockedApp(new AppItem("com.example.bank", "Bank", null));
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        LockManager.getInstance().startMonitor();
        try {
            usage.addEvent("com.example.chat", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
            // Every switch of the front app asks App Locker to lock itself again.
            LockScreens.await(() -> LockManager.getInstance().isLockMyself());
            assertTrue(LockScreens.overlays(app).isEmpty());

            usage.addEvent("com.example.bank", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
            LockScreens.await(() -> LockScreens.overlays(app).size() == 1);

            // App Locker's own screens are not a switch: the lock over the bank stays.
            usage.addEvent("tool.app.safe.applocker", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
            for (int i = 0; i < 20; i++) {
                LockScreens.idle(20);
                Thread.sleep(5);
            }
            assertEquals(1, LockScreens.overlays(app).size());

            usage.addEvent("com.example.chat", System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
            LockScreens.await(() -> LockScreens.overlays(app).isEmpty());
        } finally {
            LockManager.getInstance().stopMonitor();
        }
    }
}
