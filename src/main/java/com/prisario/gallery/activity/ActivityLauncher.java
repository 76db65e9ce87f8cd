package com.prisario.gallery.activity;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.lock.activity.ALPasswordActivity;

/**
 * Static helpers that open screens from a BaseActivity.
 */
public class ActivityLauncher {

    public static void openPicker(BaseActivity activity) {
    }

    public static void openEditor(BaseActivity activity) {
    }

    /**
     * Opens App Locker's password setup, whose PIN also guards the vault; the screen closes once
     * the PIN is saved and the caller's onResume goes on with what was pending.
     */
    public static void startSetPassword(BaseActivity activity) {
        ALPasswordActivity.start(activity, "setting_number");
    }
}
