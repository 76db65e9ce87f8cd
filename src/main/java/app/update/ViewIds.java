package app.update;

import tool.app.safe.applocker.R;

/**
 * Views of the prompt for a downloaded update.
 */
public final class ViewIds {
    public static final int cancelButton = R.id.app_update_cancel;
    public static final int messageText = R.id.app_update_message;
    public static final int titleText = R.id.app_update_title;
    public static final int updateButton = R.id.app_update_install;
}
