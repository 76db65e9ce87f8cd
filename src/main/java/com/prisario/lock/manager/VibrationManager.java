package com.prisario.lock.manager;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

import com.util.library.ActivityStack;

/**
 * A short buzz for key input on the lock screen; callers check the vibration setting first.
 */
public class VibrationManager {

    private static volatile VibrationManager instance;

    private VibrationManager() {
    }

    public static VibrationManager getInstance() {
        if (instance == null) {
            synchronized (VibrationManager.class) {
                if (instance == null) {
                    instance = new VibrationManager();
                }
            }
        }
        return instance;
    }

    public void vibrate() {
        Vibrator vibrator = (Vibrator) ActivityStack.getInstance().getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            vibrator.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(50);
        }
    }
}
