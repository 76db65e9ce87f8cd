package com.prisario.gallery.activity;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.lock.activity.LockActivity;

/**
 * Static helper for opening screens from a BaseActivity.
 */
public class ActivityHelper {

    /**
     * Raises App Locker's own lock over the activity; it closes on the right password.
     */
    public static void openSettings(BaseActivity activity) {
        LockActivity.start(activity);
    }
}
