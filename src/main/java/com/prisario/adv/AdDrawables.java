package com.prisario.adv;

import tool.app.safe.applocker.R;

/**
 * Backgrounds of the rate sheet, by day and by night.
 */
public final class AdDrawables {
    public static final int rate_panel_day = R.drawable.rate_panel_day;
    public static final int rate_panel_night = R.drawable.rate_panel_night;
    public static final int rate_window_day = R.drawable.rate_window_day;
    public static final int rate_window_night = R.drawable.rate_window_night;
}
