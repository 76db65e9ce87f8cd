package com.prisario.lock.manager;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

/**
 * Whether the lock service's notification is hidden, that is, its channel or all of the app's
 * notifications are switched off in the system settings, where the user changes it.
 */
public class HideNotificationHelper {

    private static final String CHANNEL_ID = "com.prisario.lock.LOCK_SERVICE";

    private final Activity activity;
    private final OnStateChangeListener listener;
    private boolean hidden;

    public HideNotificationHelper(Activity activity, OnStateChangeListener listener) {
        this.activity = activity;
        this.listener = listener;
        hidden = readHidden();
    }

    private boolean readHidden() {
        if (!NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = manager.getNotificationChannel(CHANNEL_ID);
            return channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE;
        }
        return false;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Reads the state again, for example after the user comes back from the settings.
     */
    public void refresh() {
        hidden = readHidden();
        listener.onStateChanged();
    }

    /**
     * The settings of the service's notification channel (the app's details before API 26).
     */
    public void openSettings(Activity activity) {
        Intent intent;
        if (Build.VERSION.SDK_INT >= 26) {
            intent = new Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName())
                    .putExtra(Settings.EXTRA_CHANNEL_ID, CHANNEL_ID);
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }

    public void openHideNotification(Activity activity) {
        openSettings(activity);
    }

    public void closeHideNotification() {
        openSettings(activity);
    }

    public interface OnStateChangeListener {
        void onStateChanged();
    }
}
