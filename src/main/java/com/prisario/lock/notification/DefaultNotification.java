/*
 * Fills the builder with the notification icon, the app name as title, fixed Chinese body text,
 * the current time, all default alerts, and a tap intent from LockIntents.
 */
package com.prisario.lock.notification;

import android.app.Notification;
import android.content.Context;

import com.prisario.lock.util.LockIntents;

import tool.app.safe.applocker.R;

class DefaultNotification extends BaseNotification {
    public DefaultNotification(Context context) {
        super(context);
    }

    @Override
    protected void configure(Notification.Builder builder) {
        builder.setSmallIcon(R.mipmap.ic_notification);
        builder.setContentTitle(context.getResources().getString(R.string.app_locker_name));
        builder.setContentText("正在保护您的程序");
        builder.setWhen(System.currentTimeMillis());
        // DEFAULT_ALL asks for the default sound, vibration and lights.
        builder.setDefaults(Notification.DEFAULT_ALL);
        // Tapping does not dismiss the notification; it only fires the content intent.
        builder.setAutoCancel(false);
        builder.setContentIntent(LockIntents.createShowLockIntent(context));
    }
}
