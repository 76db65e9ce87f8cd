/*
 * Default StateStyle whose colors come from ColorUtils and depend on the flags isPressed,
 * isChecked and isSelectable, all true here. A subclass that overrides one flag changes every
 * color derived from it.
 */
package app.theme;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public abstract class AbstractStateStyle implements StateStyle {

    /**
     * Returns a new ColorDrawable on each call, so no two callers receive the same drawable
     * object.
     */
    @Override
    public Drawable getBackground() {
        return new ColorDrawable(Color.WHITE);
    }

    @Override
    public boolean isClipped() {
        return false;
    }

    /**
     * With the default flags, the text, selected-text and selected-border colors are 0xDE000000,
     * and the icon and border colors are 0x8A000000.
     */
    @Override
    public int getTextColor() {
        return ColorUtils.textColorFor(isPressed());
    }

    @Override
    public Drawable getSelectedBackground() {
        return new ColorDrawable(Color.WHITE);
    }

    @Override
    public int getSelectedTextColor() {
        return ColorUtils.textColorFor(isSelectable());
    }

    @Override
    public boolean isSelectable() {
        return true;
    }

    @Override
    public int getAccentColor() {
        return Color.BLUE;
    }

    @Override
    public int getIconColor() {
        return ColorUtils.iconColorFor(isChecked());
    }

    /**
     * The border color uses iconColorFor with the pressed flag, so it follows the icon palette
     * rather than the text palette.
     */
    @Override
    public int getBorderColor() {
        return ColorUtils.iconColorFor(isPressed());
    }

    @Override
    public int getSelectedBorderColor() {
        return ColorUtils.textColorFor(isChecked());
    }

    public boolean isChecked() {
        return true;
    }

    public boolean isPressed() {
        return true;
    }
}
