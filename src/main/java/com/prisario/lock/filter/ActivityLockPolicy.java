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
}
