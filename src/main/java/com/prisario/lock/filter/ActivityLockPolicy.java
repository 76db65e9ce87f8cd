package com.prisario.lock.filter;

import android.app.Activity;

/**
 * Base policy locks nothing and treats no activity as the main screen; subclasses override.
 */
public abstract class ActivityLockPolicy {
    public boolean isLockable(Activity activity) {
        return false;
    }

    public boolean isMainScreen(Activity activity) {
        return false;
    }

    /**
     * Ads and the app wall may show on the main screen and the lockable content screens, never
     * on the lock and password screens.
     */
    public boolean allowAd(Activity activity) {
        return isMainScreen(activity) || isLockable(activity);
    }

    public boolean allowAppWall(Activity activity) {
        return isMainScreen(activity) || isLockable(activity);
    }
}
