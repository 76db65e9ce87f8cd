package video.player;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Sets or clears system UI visibility bits on the decor view while keeping the other bits as they
 * are.
 */
public class SystemUiHelper {
    public static void setUiFlags(Activity activity, int i) {
        addUiFlags(activity.getWindow().getDecorView(), i);
    }

    public static void addUiFlags(View view, int i) {
        view.setSystemUiVisibility(view.getSystemUiVisibility() | i);
    }

    public static void clearUiFlags(Activity activity, int i) {
        removeUiFlags(activity.getWindow().getDecorView(), i);
    }

    public static void removeUiFlags(View view, int i) {
        // i ^ -1 equals ~i, so only the bits in i are cleared.
        view.setSystemUiVisibility((i ^ -1) & view.getSystemUiVisibility());
    }

    /**
     * Despite the name, this toggles SYSTEM_UI_FLAG_FULLSCREEN, which hides the status bar.
     */
    public static void setHideNavigation(final Activity activity, boolean z) {
        if (z) {
            setUiFlags(activity, View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            clearUiFlags(activity, View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    /**
     * Despite the name, this toggles SYSTEM_UI_FLAG_HIDE_NAVIGATION.
     */
    public static void setLowProfile(Activity activity, boolean z) {
        if (z) {
            setUiFlags(activity, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            clearUiFlags(activity, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    public static void setLayoutHideNavigation(Activity activity, boolean z) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (z) {
                // 4096 is the value of View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY; this does nothing
                // below KitKat.
                setUiFlags(activity, 4096);
            } else {
                clearUiFlags(activity, 4096);
            }
        }
    }

    public static void setLayoutFlag(Activity activity, boolean z) {
        if (z) {
            // 512 is the value of View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION.
            setUiFlags(activity, 512);
        } else {
            clearUiFlags(activity, 512);
        }
    }

}
