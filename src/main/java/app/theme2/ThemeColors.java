/*
 * Holds one theme's colors, derived from two ints: mode -1 makes isPressed true and 0xFF131416
 * makes isClipped true, and baseColor feeds the tint. Most fixed-color getters branch on
 * isPressed, while backgrounds and the accent branch on isClipped. setMode must precede
 * setBaseColor because the tint computed there reads the mode. Equality and hashing use only mode
 * and baseColor.
 */
package app.theme2;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import app.core.gallery.res.ThemeDrawables;
import app.theme.AbstractStateStyle;

import com.util.library.ActivityStack;

public class ThemeColors extends AbstractStateStyle {

    private int mode;
    private int baseColor;

    /**
     * Computed in setBaseColor; a later change to ThemeManager.primaryColor is not picked up until
     * setBaseColor runs again.
     */
    private int tintColor, highlightColor;

    public int getHighlightColor() {
        return highlightColor;
    }


    public int getSubtleColor() {
        return isPressed() ? 0xFF1C1E20 : 0xffB6B6B6;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setBaseColor(int baseColor) {
        this.baseColor = baseColor;
        // A white base takes the app primary color, mode 0xFF131416 takes a fixed orange, anything
        // else the base itself: the day theme with base -1 gets primaryColor, the night theme with
        // base 0xFF131416 gets 0xFFF89B31.
        tintColor = isSelectable() ? ThemeManager.primaryColor : (isClipped() ? 0xFFF89B31 : this.baseColor);
        this.highlightColor = tintColor;
    }

    @Override
    public Drawable getBackground() {
        // Needs an activity on top of the stack; the drawable resolves through its application
        // context.
        return isClipped()
            ? AppCompatResources.getDrawable(ActivityStack.getInstance().getTopActivity().getApplicationContext(), ThemeDrawables.backgroundDark)
            : AppCompatResources.getDrawable(ActivityStack.getInstance().getTopActivity().getApplicationContext(), ThemeDrawables.background);
    }

    @Override
    public boolean isClipped() {
        return mode == 0xFF131416;
    }

    @Override
    public Drawable getSelectedBackground() {
        return isClipped()
            ? AppCompatResources.getDrawable(ActivityStack.getInstance().getTopActivity().getApplicationContext(), ThemeDrawables.selectedBackgroundDark)
            : AppCompatResources.getDrawable(ActivityStack.getInstance().getTopActivity().getApplicationContext(), ThemeDrawables.selectedBackground);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null || ThemeColors.class != obj.getClass()) {
            return false;
        }

        ThemeColors other = (ThemeColors) obj;
        if (mode != other.mode) {
            return false;
        }

        return baseColor == other.baseColor;
    }

    @Override
    public boolean isSelectable() {
        return ThemeManager.isNoColor(baseColor);
    }

    @Override
    public int getAccentColor() {
        // With mode 0xFF131416 the orange constant is returned regardless of the stored tint.
        return isClipped() ? 0xFFF89B31 : tintColor;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields that equals compares, so equal themes hash alike.
        return 31 * mode + baseColor;
    }

    @Override
    public int getIconColor() {
        return isPressed() ? 0xFF757575 : 0xFF939393;
    }

    @Override
    public boolean isPressed() {
        return mode == -1;
    }

    @Override
    public boolean isChecked() {
        // Mirrors isPressed, so the checked and pressed states always coincide.
        return isPressed();
    }

    public int getMode() {
        return mode;
    }

    public int getShadowColor() {
        return isPressed() ? 0xEDF4F4F4 : 0xff000000;
    }

    public int getOnPrimaryColor() {
        return isPressed() ? 0xFF2A2A2A : 0xffffffff;
    }

    public int getOverlayColor() {
        return isPressed() ? 0x0d000000 : 0x14FFFFFF;
    }

    public int getScrimColor() {
        return isPressed() ? 0x4D000000 : 0x66FFFFFF;
    }

    public int getPrimaryTextColor() {
        return isPressed() ? 0xFFE3E3E3 : 0xff000000;
    }

    public int getSecondaryTextColor() {
        return isPressed() ? 0xfff2f2f2 : 0xFF333333;
    }

    /**
     * Resolves to one constant, since getDefaultTextColor ignores the color passed in.
     */
    public int getTitleColor() {
        return ThemeManager.getDefaultTextColor(baseColor);
    }

    public int getBorderColor2() {
        return isPressed() ? 0xFFEFEFF4 : 0x33000000;
    }

    public int getPressedColor() {
        return isPressed() ? 0xffffffff : 0x1ACCCCCC;
    }

    public int getDisabledColor() {
        return isPressed() ? 0xFF606060 : 0xFFBFC0C4;
    }

    public Drawable getColorDrawable() {
        return new ColorDrawable(getBaseColor());
    }

    public int getBaseColor() {
        return baseColor;
    }

    public int getCurrentColor() {
        // Selectable (white-based) themes use the accent, others the inherited border color.
        return isSelectable() ? getAccentColor() : getBorderColor();
    }

}
