package com.prisario.adv;

import tool.app.safe.applocker.R;

/**
 * Texts of the rate dialog.
 */
public final class AdStrings {
    public static final int rateToast = R.string.rate_toast;
}
