package com.android.passwordui.callback;

/**
 * Callback for action
 */
public interface ActionCallback {
    /**
     * Called when the user asks to submit the current input.
     */
    void onSubmit();
}
