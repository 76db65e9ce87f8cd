package com.prisario.gallery.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import tool.app.safe.applocker.R;

/**
 * Static helper that opens screens from a Context.
 */
public class ContextHelper {

    /**
     * Opens the device's mail app with the app's name as the subject.
     */
    public static void openFeedback(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No mail app is installed; nothing to open.
        }
    }
}
