package com.prisario.adv;

import tool.app.safe.applocker.R;

/**
 * Styles of the ad dialogs.
 */
public final class AdStyles {
    public static final int progress_dialog = R.style.AdProgressDialog;
}
