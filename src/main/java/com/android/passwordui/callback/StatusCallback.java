/*
 * Reports completion with two string values, or cancellation, to the listener.
 */
package com.android.passwordui.callback;

/**
 * Callback for status
 */
public interface StatusCallback {
    void onComplete(String bytes, String key256);

    void onCancel();
}
