package com.android.passwordui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CountdownManagerTest {

    static class Recorder implements CountdownManager.CountdownListener {
        final List<Long> ticks = new ArrayList<>();
        int finished;

        @Override
        public void onFinished() {
            finished++;
        }

        @Override
        public void onTick(long timeLeft) {
            ticks.add(timeLeft);
        }
    }

    @Test
    public void lockoutCountsDownToEveryListenerThenFinishes() {
        CountdownManager manager = CountdownManager.getInstance();
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        manager.addListener(first);
        manager.addListener(second);
        manager.createTimer();
        manager.startTimer();
        assertTrue(manager.isRunning());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));

        assertEquals(30, first.ticks.size());
        assertEquals(Long.valueOf(30), first.ticks.get(0));
        assertEquals(Long.valueOf(1), first.ticks.get(29));
        assertEquals(first.ticks, second.ticks);
        assertEquals(1, first.finished);
        assertFalse(manager.isRunning());

        manager.removeListener(second);
        manager.createTimer();
        manager.startTimer();
        manager.finishTimer();
        assertEquals(2, first.finished);
        assertEquals(1, second.finished);
        manager.removeListener(first);
    }
}
