package com.android.passwordui;

import tool.app.safe.applocker.R;

/**
 * Drawable resources of the password views and their default style.
 */
public final class DrawableIds {
    public static final int background = R.drawable.pu_key_delete;
    public static final int c = R.drawable.pu_switch_to_pin;
    public static final int d = R.drawable.pu_switch_to_pattern;
    public static final int g = R.drawable.pu_step_first;
    public static final int h = R.drawable.pu_step_second;
    public static final int confirmBackground = R.drawable.pu_confirm_background;
    public static final int indexed0 = R.drawable.pu_digit_0;
    public static final int indexed1 = R.drawable.pu_digit_1;
    public static final int indexed2 = R.drawable.pu_digit_2;
    public static final int indexed3 = R.drawable.pu_digit_3;
    public static final int indexed4 = R.drawable.pu_digit_4;
    public static final int indexed5 = R.drawable.pu_digit_5;
    public static final int indexed6 = R.drawable.pu_digit_6;
    public static final int indexed7 = R.drawable.pu_digit_7;
    public static final int indexed8 = R.drawable.pu_digit_8;
    public static final int indexedOther = R.drawable.pu_digit_9;
    public static final int indicatorActive = R.drawable.pu_dot_active;
    public static final int indicatorInactive = R.drawable.pu_dot_inactive;
    public static final int popupBackground = R.drawable.pu_popup_background;
    public static final int popupBackgroundNight = R.drawable.pu_popup_background_night;
    public static final int styleActive = R.drawable.pu_dot_active;
    public static final int styleDisabled = R.drawable.pu_key_background;
    public static final int styleInactive = R.drawable.pu_dot_inactive;
    public static final int styleSelected = R.drawable.pu_key_delete_background;
}
