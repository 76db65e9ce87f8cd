/*
 * Builds the ongoing notification through a template method: build() creates a
 * Notification.Builder, passes it to configure, and builds the result. create returns
 * ChannelNotification on Android O and later, and DefaultNotification before that. The base
 * configure throws a NullPointerException, so only subclasses that override it can build.
 */
package com.prisario.lock.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * 通知基类
 * 负责模板方法
 */
public class BaseNotification implements NotificationSpec {
    protected final Context context;
    /**
     * Fetched once in the constructor; subclasses use it to manage channels.
     */
    protected final NotificationManager notificationManager;

    public BaseNotification(Context ctx) {
        context = ctx;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationSpec create(Context ctx) {
        // Android O and later need a channel on every notification, so that branch returns the
        // channel-aware subclass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new ChannelNotification(ctx);
        }
        return new DefaultNotification(ctx);
    }

    @Override
    public Notification build() {
        android.app.Notification.Builder builder = new android.app.Notification.Builder(context);
        configure(builder);
        return builder.build();
    }

    /**
     * Subclasses fill the builder here. build() calls it after creating the builder and before
     * building it.
     */
    protected void configure(android.app.Notification.Builder builder) {
        throw null;
    }
}
