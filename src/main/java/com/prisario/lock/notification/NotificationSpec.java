/*
 * Contract for producing a finished Notification, returned by BaseNotification.create.
 */
package com.prisario.lock.notification;

import android.app.Notification;

/**
 * 通知规格接口
 */
public interface NotificationSpec {
    Notification build();
}
