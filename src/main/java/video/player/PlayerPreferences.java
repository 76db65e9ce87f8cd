/*
 * Stores video player settings in the private SharedPreferences file videoplayer_preference,
 * reached through a lazily created singleton bound to the application context. When a key is
 * missing, the getters return defaults: brightness 0.5, loop type 0, orientation 0 and first-time
 * true. Setters write with apply, which updates memory at once and persists in the background. The
 * loop type drives PlaybackManager.onCompletion, and the orientation drives VideoPlayHelper, where
 * 1 means portrait, 2 landscape and any other value sensor-based.
 */
package video.player;

import android.content.Context;
import android.content.SharedPreferences;

import com.util.library.ActivityStack;

public class PlayerPreferences {
    private static PlayerPreferences instance;
    private final SharedPreferences preferences;

    private PlayerPreferences() {
        preferences = ActivityStack.getInstance().getApplication().getSharedPreferences("videoplayer_preference", Context.MODE_PRIVATE);
    }

    public static PlayerPreferences getInstance() {
        if (instance == null) {
            synchronized (PlayerPreferences.class) {
                if (instance == null) {
                    instance = new PlayerPreferences();
                }
            }
        }
        return instance;
    }

    public float getBrightness() {
        return preferences.getFloat("play_brightness_value", 0.5f);
    }

    public int getLoopType() {
        return preferences.getInt("play_loop_type", 0);
    }

    public int getOrientation() {
        return preferences.getInt("screen_orientation", 0);
    }

    public boolean isFirstTime() {
        return preferences.getBoolean("first_time_video", true);
    }

    public void markFirstTimeDone() {
        preferences.edit().putBoolean("first_time_video", false).apply();
    }

    public void setBrightnessValue(float brightness) {
        preferences.edit().putFloat("play_brightness_value", brightness).apply();
    }

    public void setLoopType(int loopType) {
        preferences.edit().putInt("play_loop_type", loopType).apply();
    }

    public void setOrientationValue(int orientation) {
        preferences.edit().putInt("screen_orientation", orientation).apply();
    }
}
