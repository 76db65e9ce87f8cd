package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.theme.ThemeManager;

/**
 * LinearLayout whose background is tinted with the theme accent while colouring is enabled.
 */
public class ColorLinearLayout extends LinearLayout {
    private boolean colorEnabled = true;

    public ColorLinearLayout(Context context) {
        super(context);
        refresh();
    }

    public ColorLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    public void setColorEnabled(boolean enabled) {
        colorEnabled = enabled;
        refresh();
    }

    private void refresh() {
        Drawable background = getBackground();
        if (background == null) {
            return;
        }
        background = background.mutate();
        if (colorEnabled) {
            background.setColorFilter(ThemeManager.getInstance().getStyle().getAccentColor(), PorterDuff.Mode.SRC_IN);
        } else {
            background.clearColorFilter();
        }
        setBackground(background);
    }
}
