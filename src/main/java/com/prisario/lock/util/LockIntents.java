/*
 * Creates PendingIntents and launches that open MainActivity with the show_lock extra.
 * getPendingActivity adds FLAG_MUTABLE from API 31 on.
 */
package com.prisario.lock.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.prisario.lock.activity.MainActivity;
import com.prisario.lock.module.service.LockService;

/**
 * PendingIntent creation (mutable on Android 12+) and lock activity launches.
 */
public class LockIntents {

    public static PendingIntent getPendingActivity(Context context, int requestCode, Intent intent, int flags) {
        int nextFlags = Build.VERSION.SDK_INT >= 31
                ? flags | PendingIntent.FLAG_MUTABLE : flags;
        return PendingIntent.getActivity(context, requestCode, intent, nextFlags);
    }

    public static PendingIntent createShowLockIntent(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("show_lock", true);
        // The elapsed-realtime value, truncated to int, serves as the request code. Successive
        // calls then usually get distinct PendingIntents, instead of FLAG_UPDATE_CURRENT replacing
        // the extras of one shared intent.
        return getPendingActivity(context, (int) SystemClock.elapsedRealtime(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void showLockScreen(Activity activity, boolean fromContent) {
        // The lock service is started before MainActivity opens, and show_lock carries fromContent
        // rather than a fixed true.
        LockService.startLockService();
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("show_lock", fromContent);
        activity.startActivity(intent);
    }
}
