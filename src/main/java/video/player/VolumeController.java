/*
 * Controls the music stream volume through the application's AudioManager, as a lazily created
 * singleton. setMuted stores the level before muting and restores it on unmute. Every volume
 * change first tries to turn off the safe-volume limit through a hidden AudioManager method called
 * by reflection.
 */
package video.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;

import com.util.library.ActivityStack;

import java.lang.reflect.Method;

public class VolumeController {
    @SuppressLint("StaticFieldLeak")
    private static VolumeController instance;
    private final AudioManager audioManager;
    private int savedVolume;

    private VolumeController(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static VolumeController getInstance() {
        if (instance == null) {
            synchronized (VolumeController.class) {
                if (instance == null) {
                    instance = new VolumeController(ActivityStack.getInstance().getApplication());
                }
            }
        }
        return instance;
    }

    @SuppressLint("SoonBlockedPrivateApi")
    public void disableSafeMediaVolume() {
        try {
            // Any failure to find or invoke the hidden method is ignored, so the volume change
            // goes ahead either way.
            Method method = AudioManager.class.getDeclaredMethod("disableSafeMediaVolume");
            method.setAccessible(true);
            method.invoke(audioManager);
        } catch (Exception ignored) {
        }
    }

    public int getVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public int getMaxVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public void setMuted(boolean muted) {
        int volume;
        if (muted) {
            savedVolume = getVolume();
            volume = 0;
        } else {
            // A stored level of 0, from never having muted or from muting while already silent, is
            // replaced by 30% of the maximum, truncated: a maximum of 15 gives 4.
            if (savedVolume == 0) {
                savedVolume = (int) (getMaxVolume() * 0.3f);
            }
            volume = savedVolume;
        }
        setVolume(volume);
    }

    public void setVolume(int volume) {
        disableSafeMediaVolume();
        // FLAG_SHOW_UI is not passed, so the system volume panel is not shown for this change.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }
}
