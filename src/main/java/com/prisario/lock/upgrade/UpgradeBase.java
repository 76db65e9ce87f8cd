package com.prisario.lock.upgrade;

import com.prisario.lock.util.AppSettings;

/**
 * Version bookkeeping happens in the constructor, so every new instance reads and rewrites the
 * stored version.
 */
public class UpgradeBase {
    protected boolean upgraded;
    protected int savedVersion;

    // Stores the current version and marks an upgrade when the saved one differs
    public UpgradeBase() {
        upgraded = false;
        savedVersion = AppSettings.getInstance().getInt("app_locker_version", 0);
        if (savedVersion != 112) {
            AppSettings.getInstance().putInt("app_locker_version", 112);
            upgraded = true;
        }
    }

    public void onUpgrade() {
    }

    /**
     * Example: saved 0, current 112, isUpgradeRequired(111) is true; saved 111 or 112 gives false.
     */
    public boolean isUpgradeRequired(int topage) {
        return upgraded && savedVersion < topage && 112 >= topage;
    }
}
