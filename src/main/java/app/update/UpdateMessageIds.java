package app.update;

import tool.app.safe.applocker.R;

/**
 * Toasts of the steps of an update being installed.
 */
public final class UpdateMessageIds {
    public static final int downloading = R.string.app_update_step_downloading;
    public static final int failed = R.string.app_update_step_failed;
    public static final int pending = R.string.app_update_step_pending;
    public static final int unknown = R.string.app_update_step_unknown;
}
