package app.update;

import tool.app.safe.applocker.R;

/**
 * The layout of the prompt for a downloaded update.
 */
public final class LayoutIds {
    public static final int updateDialog = R.layout.app_update_dialog;
}
