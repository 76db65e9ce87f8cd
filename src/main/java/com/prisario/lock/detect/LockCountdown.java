package com.prisario.lock.detect;

import com.prisario.lock.manager.LockManager;
import com.util.library.ThreadUtils;

/**
 * Counts down once per second on the ThreadUtils thread and puts the package back into the locked
 * set when it reaches zero.
 */
public class LockCountdown {

    private int remainingSeconds;
    private final String packageName;

    private final Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            // With seconds = 30 the package is locked again about 30 seconds after start, after 30
            // ticks.
            if (remainingSeconds > 0) {
                --remainingSeconds;
                ThreadUtils.getInstance().postDelayed(this, 1000);
            } else {
                // The runnable is not posted again here, so the countdown ends after re-adding the
                // package.
                LockManager.getInstance().getLockedPackages().add(packageName);
                ThreadUtils.getInstance().removeCallbacks(this);
            }
        }
    };

    public LockCountdown(String packageName) {
        this.packageName = packageName;
    }

    public void stop() {
        ThreadUtils.getInstance().removeCallbacks(countdownRunnable);
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Callers should stop() first; otherwise a second post runs two chains that each count down.
     */
    public void start(int seconds) {
        remainingSeconds = seconds;
        ThreadUtils.getInstance().post(countdownRunnable);
    }

    /**
     * Setting zero makes the next tick lock the package at once instead of waiting out the time.
     */
    public void reset() {
        remainingSeconds = 0;
    }


}
