package com.util.library;

import android.os.SystemClock;

/**
 * Lets through one click in any 500 ms.
 */
public class ClickGuard {
    private static long lastClick;

    public static boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < 500) {
            return false;
        }
        lastClick = now;
        return true;
    }
}
