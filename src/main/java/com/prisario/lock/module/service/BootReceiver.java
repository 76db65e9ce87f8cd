/*
 * Logs the action of each broadcast it receives when debug logging is on, and does nothing else.
 */
package com.prisario.lock.module.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.util.library.Logger;

/**
 * 开机接收器
 */
public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Logger.debugEnabled)
            Logger.debug("LockLog", "Boot Completed: " + intent.getAction());
    }

}
