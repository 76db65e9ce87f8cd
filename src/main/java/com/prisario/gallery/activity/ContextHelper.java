package com.prisario.gallery.activity;

import android.content.Context;

/**
 * Static helper that opens screens from a Context.
 */
public class ContextHelper {

    public static void openFeedback(Context context) {
    }
}
