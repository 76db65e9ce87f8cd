package com.prisario.adv;

import tool.app.safe.applocker.R;

/**
 * Layouts of the rate and progress dialogs.
 */
public final class AdLayouts {
    public static final int dialog_progress = R.layout.ad_progress_dialog;
    public static final int dialog_progress_alternate = R.layout.ad_progress_dialog_alternate;
    public static final int dialog_rate = R.layout.dialog_rate;
    public static final int rateDialog = R.layout.rate_dialog;
    public static final int rateDialogLandscape = R.layout.rate_dialog_landscape;
}
