package com.prisario.lock.manager;

import android.content.Context;

import com.prisario.jni.DataWrapper;
import com.util.library.ActivityStack;

/**
 * Lazily created single instance that reads values through DataWrapper with the application
 * context.
 */
public class NativeDataManager {

    private final DataWrapper dataWrapper;

    private volatile static NativeDataManager instance;

    private NativeDataManager() {
        dataWrapper = new DataWrapper();
    }

    public static NativeDataManager getInstance() {
        if (instance == null) {
            synchronized (NativeDataManager.class) {
                if (instance == null) {
                    instance = new NativeDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * The application comes from ActivityStack, so this must be called after that stack has its
     * application set.
     */
    public String getValue(String key) {
        Context context = ActivityStack.getInstance().getApplication();
        return dataWrapper.getValue(context, key);
    }

}
