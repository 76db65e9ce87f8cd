/*
 * Sets or clears single system UI visibility flags on an activity's decor view and leaves the
 * other bits as they are. Each paired setter toggles one flag: setHideNavigation toggles
 * SYSTEM_UI_FLAG_FULLSCREEN, setLowProfile toggles SYSTEM_UI_FLAG_HIDE_NAVIGATION,
 * setLayoutHideNavigation toggles SYSTEM_UI_FLAG_IMMERSIVE_STICKY and setLayoutFlag toggles
 * SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION.
 */
package video.player;

import android.app.Activity;
import android.os.Build;
import android.view.View;

public class SystemUiHelper {
    public static void setUiFlags(Activity activity, int flags) {
        addUiFlags(activity.getWindow().getDecorView(), flags);
    }

    public static void addUiFlags(View view, int flags) {
        // ORing onto the current value keeps flags set by earlier calls.
        view.setSystemUiVisibility(view.getSystemUiVisibility() | flags);
    }

    public static void clearUiFlags(Activity activity, int flags) {
        removeUiFlags(activity.getWindow().getDecorView(), flags);
    }

    public static void removeUiFlags(View view, int flags) {
        // flags ^ -1 equals ~flags, so only the bits in flags are cleared.
        view.setSystemUiVisibility((flags ^ -1) & view.getSystemUiVisibility());
    }

    public static void setHideNavigation(final Activity activity, boolean enabled) {
        if (enabled) {
            setUiFlags(activity, View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else {
            clearUiFlags(activity, View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    public static void setLowProfile(Activity activity, boolean enabled) {
        if (enabled) {
            setUiFlags(activity, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            clearUiFlags(activity, View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
    }

    public static void setLayoutHideNavigation(Activity activity, boolean enabled) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (enabled) {
                // This does nothing below KitKat.
                setUiFlags(activity, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                clearUiFlags(activity, View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

    /**
     * Lets content lay out behind the navigation bar; VideoPlayHelper.setFullscreen does not
     * toggle this one.
     */
    public static void setLayoutFlag(Activity activity, boolean enabled) {
        if (enabled) {
            setUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        } else {
            clearUiFlags(activity, View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
    }

}
