package com.prisario.lock.detect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsageStatsManager;

@RunWith(RobolectricTestRunner.class)
public class UsageStatsDetectorTest {

    @Test
    public void reportsTheLastAppMovedToTheFrontWithinSixSeconds() {
        Context context = RuntimeEnvironment.getApplication();
        ShadowUsageStatsManager usage = shadowOf((UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE));
        ForegroundAppProvider detector = AbstractAppDetector.create(context);
        long now = System.currentTimeMillis();

        usage.addEvent("com.example.old", now - 7000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        assertEquals("NONE", detector.getForegroundPackage());

        usage.addEvent("com.example.chat", now - 3000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        usage.addEvent("com.example.bank", now - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        usage.addEvent("com.example.chat", now - 500, UsageEvents.Event.MOVE_TO_BACKGROUND);
        assertEquals("com.example.bank", detector.getForegroundPackage());
    }
}
