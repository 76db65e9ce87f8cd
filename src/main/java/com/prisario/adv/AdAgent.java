package com.prisario.adv;

import tool.app.safe.applocker.R;

/**
 * Colours of the rate dialogs, by day (light) and by night (dark).
 */
public final class AdAgent {
    public static final int buttonDark = R.color.rate_button_dark;
    public static final int buttonLight = R.color.rate_button_light;
    public static final int button_day = R.color.rate_button_light;
    public static final int button_night = R.color.rate_button_dark;
    public static final int textPrimaryDark = R.color.rate_text_primary_dark;
    public static final int textPrimaryLight = R.color.rate_text_primary_light;
    public static final int textSecondaryDark = R.color.rate_text_secondary_dark;
    public static final int textSecondaryLight = R.color.rate_text_secondary_light;
    public static final int text_primary_day = R.color.rate_text_primary_light;
    public static final int text_primary_night = R.color.rate_text_primary_dark;
    public static final int text_secondary_day = R.color.rate_text_secondary_light;
    public static final int text_secondary_night = R.color.rate_text_secondary_dark;
}
