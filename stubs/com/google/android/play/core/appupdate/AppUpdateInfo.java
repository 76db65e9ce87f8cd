// Stand-in for Play Core's AppUpdateInfo (the app store is not part of this build).
package com.google.android.play.core.appupdate;

/**
 * What the store answers about an update of this app. Tests build one to offer an update through
 * {@link AppUpdateManagerFactory#setOffer(AppUpdateInfo)}.
 */
public class AppUpdateInfo {
    private final int availableVersionCode;
    private final int updateAvailability;
    private final int installStatus;
    private final long totalBytesToDownload;
    private final int[] allowedUpdateTypes;

    /**
     * updateAvailability is an UpdateAvailability value, installStatus an InstallStatus value and
     * allowedUpdateTypes AppUpdateType values.
     */
    public AppUpdateInfo(int availableVersionCode, int updateAvailability, int installStatus,
                         long totalBytesToDownload, int... allowedUpdateTypes) {
        this.availableVersionCode = availableVersionCode;
        this.updateAvailability = updateAvailability;
        this.installStatus = installStatus;
        this.totalBytesToDownload = totalBytesToDownload;
        this.allowedUpdateTypes = allowedUpdateTypes;
    }

    public int availableVersionCode() {
        return availableVersionCode;
    }

    public int updateAvailability() {
        return updateAvailability;
    }

    public int installStatus() {
        return installStatus;
    }

    public long totalBytesToDownload() {
        return totalBytesToDownload;
    }

    public boolean isUpdateTypeAllowed(int appUpdateType) {
        for (int type : allowedUpdateTypes) {
            if (type == appUpdateType) {
                return true;
            }
        }
        return false;
    }
}
