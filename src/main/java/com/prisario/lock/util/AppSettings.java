package com.prisario.lock.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.util.library.ActivityStack;

/**
 * Every lock setting, in one private preference file "app_locker_settings" opened through the
 * application from ActivityStack. Keys and defaults are given by the callers. Writes use apply().
 */
public class AppSettings {

    private volatile static AppSettings instance;

    private AppSettings() {
    }

    public static AppSettings getInstance() {
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) {
                    instance = new AppSettings();
                }
            }
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return ActivityStack.getInstance().getApplication().getSharedPreferences("app_locker_settings", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return getPreferences().getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return getPreferences().getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }

    public void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
