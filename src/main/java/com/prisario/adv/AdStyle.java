package com.prisario.adv;

import tool.app.safe.applocker.R;

/**
 * Drawables of the star rate dialog: its background and the face for each number of stars.
 */
public final class AdStyle {
    public static final int rateDialogBackground = R.drawable.rate_dialog_background;
    public static final int rateDialogBackgroundDark = R.drawable.rate_dialog_background_dark;
    public static final int rateEmoji1 = R.drawable.rate_emoji_1;
    public static final int rateEmoji2 = R.drawable.rate_emoji_2;
    public static final int rateEmoji3 = R.drawable.rate_emoji_3;
    public static final int rateEmoji4 = R.drawable.rate_emoji_4;
    public static final int rateEmoji5 = R.drawable.rate_emoji_5;
}
