package com.android.passwordui;

import tool.app.safe.applocker.R;

/**
 * Colour resources of the password views.
 */
public final class StrokeColorIds {
    public static final int a = R.color.pu_correct_color;
    public static final int b = R.color.pu_text_light_theme;
    public static final int c = R.color.pu_error_color;
    public static final int d = R.color.pu_theme_color;
    public static final int e = R.color.pu_text_dark_theme;
    public static final int defaultColor = R.color.pu_pattern_color;
    public static final int primary = R.color.pu_theme_color;
    public static final int secondary = R.color.pu_error_color;
    public static final int textPrimary = R.color.pu_text_dark_theme;
}
