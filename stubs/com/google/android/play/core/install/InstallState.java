// Stand-in for Play Core's InstallState (the app store is not part of this build).
package com.google.android.play.core.install;

/**
 * One step of an update's download and install, as AppUpdateManager reports it to its listeners.
 */
public class InstallState {
    private final int installStatus;
    private final long bytesDownloaded;
    private final long totalBytesToDownload;

    /** installStatus is an InstallStatus value. */
    public InstallState(int installStatus, long bytesDownloaded, long totalBytesToDownload) {
        this.installStatus = installStatus;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
    }

    public int installStatus() {
        return installStatus;
    }

    /** Always 0, "no error": the stand-in's updates do not fail. */
    public int installErrorCode() {
        return 0;
    }

    public long bytesDownloaded() {
        return bytesDownloaded;
    }

    public long totalBytesToDownload() {
        return totalBytesToDownload;
    }
}
