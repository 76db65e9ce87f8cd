package com.lb.library.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.util.library.ActivityStack;

import java.util.Map;

/**
 * One named SharedPreferences file of the application.
 */
public class PreferenceHelper {

    private final SharedPreferences preferences;

    public PreferenceHelper(String name) {
        preferences = ActivityStack.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * Writes every entry in one edit; Integer values are stored as ints, others as strings.
     */
    public void putAll(Map<String, Object> values) {
        putAll(preferences.edit(), values).apply();
    }

    /**
     * Writes the entries and removes removeKey in the same edit.
     */
    public void putAllAndRemove(Map<String, Object> values, String removeKey) {
        putAll(preferences.edit(), values).remove(removeKey).apply();
    }

    private static SharedPreferences.Editor putAll(SharedPreferences.Editor editor, Map<String, Object> values) {
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else {
                editor.putString(entry.getKey(), String.valueOf(value));
            }
        }
        return editor;
    }
}
