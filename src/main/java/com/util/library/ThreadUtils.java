package com.util.library;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class ThreadUtils {
    private static final ThreadUtils instance = new ThreadUtils();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ThreadUtils getInstance() {
        return instance;
    }

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    public void removeCallbacks(Runnable runnable) {
        handler.removeCallbacks(runnable);
    }

    public void remove(Runnable runnable) {
        removeCallbacks(runnable);
    }
}
