package app.update;

import tool.app.safe.applocker.R;

/**
 * Toasts and the progress title of the update check.
 */
public final class StringIds {
    public static final int checkFailed = R.string.app_update_none;
    public static final int checkingUpdate = R.string.app_update_checking;
    public static final int updateDownloaded = R.string.app_update_downloading_already;
    public static final int updateFailed = R.string.app_update_failed;
}
