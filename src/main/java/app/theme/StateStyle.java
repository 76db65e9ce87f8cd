/*
 * Colors, backgrounds and flags for normal and selected appearance; AbstractStateStyle supplies
 * defaults for all of them.
 */
package app.theme;

import android.graphics.drawable.Drawable;

public interface StateStyle {

    Drawable getBackground();

    boolean isClipped();

    int getTextColor();

    Drawable getSelectedBackground();

    int getSelectedTextColor();

    boolean isSelectable();

    int getAccentColor();

    int getIconColor();

    int getBorderColor();

    int getSelectedBorderColor();
}
