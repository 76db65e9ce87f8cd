/*
 * Fills in the abstract hooks of the drawable style with fixed resources. The four state drawables
 * come from the style entries of the drawable id table and are loaded through the inherited
 * getDrawable. The color id comes from the color id table. Background and indexed drawables, and
 * the background mode, are inherited unchanged.
 */
package com.android.passwordui.style;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.android.passwordui.ColorIds;
import com.android.passwordui.DrawableIds;

/**
 * Default drawable style
 */
public class DefaultStyle extends DrawableStyle {

    public DefaultStyle(Context context) {
        super(context);
    }

    @Override public int getTintColor() {
        return -1;
    }

    @Override public int getColorResId() {
        return ColorIds.styleColor;
    }

    @Override public Drawable getActiveDrawable() {
        return getDrawable(DrawableIds.styleActive);
    }

    @Override public Drawable getDisabledDrawable() {
        return getDrawable(DrawableIds.styleDisabled);
    }

    @Override public Drawable getInactiveDrawable() {
        return getDrawable(DrawableIds.styleInactive);
    }

    @Override public Drawable getSelectedDrawable() {
        return getDrawable(DrawableIds.styleSelected);
    }
}
