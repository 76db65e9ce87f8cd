package com.prisario.gallery.activity;

import com.prisario.gallery.base.BaseActivity;

/**
 * Static helpers that open screens from a BaseActivity.
 */
public class ActivityLauncher {

    public static void openPicker(BaseActivity activity) {
    }

    public static void openEditor(BaseActivity activity) {
    }
}
