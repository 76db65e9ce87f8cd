package com.lb.library.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's started services; they are not bound.
 */
public class LifecycleService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
