package com.prisario.gallery.module.theme.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.theme.ThemeManager;

/**
 * Check-box icon: while selected and coloured it is tinted with the theme accent, and its
 * background view (a mask or backdrop) is shown only while it is selected and visible.
 */
public class ColorImageView extends AppCompatImageView {
    private boolean colorEnabled = true;
    private View backgroundView;

    public ColorImageView(Context context) {
        super(context);
    }

    public ColorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorEnabled(boolean enabled) {
        colorEnabled = enabled;
        refresh();
    }

    public void setBackgroundView(View view) {
        backgroundView = view;
        refresh();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        refresh();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        refresh();
    }

    private void refresh() {
        if (colorEnabled && isSelected()) {
            setColorFilter(ThemeManager.getInstance().getStyle().getAccentColor());
        } else {
            clearColorFilter();
        }
        if (backgroundView != null) {
            backgroundView.setVisibility(isSelected() && getVisibility() == VISIBLE ? VISIBLE : INVISIBLE);
        }
    }
}
