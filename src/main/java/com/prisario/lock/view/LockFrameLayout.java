/*
 * A frame layout that turns a back-key press into a jump to the home screen and hides the lock
 * overlay, consuming the event; every other key event goes to FrameLayout as usual.
 */
package com.prisario.lock.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.prisario.lock.manager.LockOverlayManager;
import com.util.library.Logger;

public class LockFrameLayout extends FrameLayout {
    public LockFrameLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LockFrameLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Key code 4 is KeyEvent.KEYCODE_BACK. Only ACTION_DOWN is acted on, so one press starts
        // home once, and the matching ACTION_UP goes to super.
        if (keyEvent.getKeyCode() == 4 && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            Logger.debug("DevLog", "返回按键按下");
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.setFlags(268435456);
            intent.addCategory("android.intent.category.HOME");
            getContext().startActivity(intent);
            // The overlay is hidden after the home intent is sent, and returning true keeps the
            // press from reaching child views.
            LockOverlayManager.getInstance().hideView();
            return true;
        }
        return super.dispatchKeyEvent(keyEvent);
    }
}
