/*
 * Receives input events: digits entered or removed, text changes, and clearing.
 */
package com.android.passwordui.callback;

/**
 * Callback for input events
 */
public interface InputCallback {
    void onDigitEntered(int digit);

    void onDigitRemoved(int digit);

    void onTextChanged(String text);

    void onCleared();
}
