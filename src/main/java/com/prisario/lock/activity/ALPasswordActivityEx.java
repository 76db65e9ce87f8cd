package com.prisario.lock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lb.library.thread.TokenHandler;
import com.prisario.lock.manager.LockManager;
import com.prisario.lock.manager.LockOverlayManager;

/**
 * The password screen opened from the lock overlay of another app (forgotten password). The
 * overlay is hidden while it is open and shown again, with the new password, when it closes.
 */
public class ALPasswordActivityEx extends ALPasswordActivity {

    /**
     * NEW_TASK, as the overlay starts it from the application context.
     */
    public static void start(Context context, String mode) {
        Intent intent = new Intent(context, ALPasswordActivityEx.class);
        intent.putExtra(EXTRA_MODE, mode);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onContentReady(View root, Bundle savedInstanceState) {
        super.onContentReady(root, savedInstanceState);
        // Coming back to the locked app raises the overlay again even though its package did not
        // change.
        LockManager.getInstance().setSkipUpdate(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TokenHandler.postDelayed("HideOverlayView", new Runnable() {
            @Override
            public void run() {
                LockOverlayManager.getInstance().hideView();
            }
        }, 150);
    }

    @Override
    public void finish() {
        TokenHandler.cancel("HideOverlayView");
        LockManager.getInstance().setSkipUpdate(false);
        LockOverlayManager.getInstance().showView();
        super.finish();
    }
}
