package com.prisario.gallery.activity;

import com.prisario.gallery.base.BaseActivity;

/**
 * Static helper for opening screens from a BaseActivity.
 */
public class ActivityHelper {

    public static void openSettings(BaseActivity activity) {
    }
}
