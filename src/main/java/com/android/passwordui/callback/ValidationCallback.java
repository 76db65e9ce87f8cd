/*
 * Reports validation progress, errors with an attempt count, and resets.
 */
package com.android.passwordui.callback;

/**
 * Callback for validation
 */
public interface ValidationCallback {

    void onReset();

    void onError(int attempts, String errorMessage);

    void onProgress(int progress);
}
