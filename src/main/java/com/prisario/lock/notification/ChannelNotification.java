/*
 * Ensures the lock-service notification channel exists, sets its id on the builder, and then lets
 * DefaultNotification fill in the content. Runs only on Android O and later when reached through
 * BaseNotification.create.
 */
package com.prisario.lock.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

class ChannelNotification extends DefaultNotification {
    public ChannelNotification(Context context) {
        super(context);
    }

    @Override
    protected void configure(Notification.Builder builder) {
        // Keeps the channel APIs off older platforms even though create already picks this class
        // only on O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created only when missing, so later builds reuse it under the same
            // fixed id.
            if (notificationManager.getNotificationChannel("com.prisario.lock.LOCK_SERVICE") == null) {
                NotificationChannel channel = new NotificationChannel("com.prisario.lock.LOCK_SERVICE", "NotificationName", NotificationManager.IMPORTANCE_DEFAULT);
                // Lights and the launcher badge are turned off for this channel at creation;
                // changing these lines has no effect on an already created channel.
                channel.enableLights(false);
                channel.setShowBadge(false);
                notificationManager.createNotificationChannel(channel);
            }
            builder.setChannelId("com.prisario.lock.LOCK_SERVICE");
        }
        // Called after setChannelId, so the shared content setup is applied on top of the channel.
        super.configure(builder);
    }
}
