/*
 * Maps a boolean to one of two fixed color ints; callers pass several different state flags.
 */
package app.theme;

import android.graphics.Color;

public class ColorUtils {

    public static int textColorFor(boolean isPressed) {
        return isPressed ? 0xDE000000 : Color.WHITE;
    }

    public static int iconColorFor(boolean isPressed) {
        return isPressed ? 0x8A000000 : 0xB3FFFFFF;
    }

}
