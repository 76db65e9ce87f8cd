// Stand-in for Play Core's AppUpdateManager (the app store is not part of this build). It answers
// "no update available" unless a test has set an offer through AppUpdateManagerFactory.setOffer.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.ArrayList;
import java.util.List;

/**
 * Install steps reach the registered listeners on the main thread.
 */
public class AppUpdateManager {
    private static final AppUpdateInfo NO_UPDATE =
            new AppUpdateInfo(0, UpdateAvailability.UPDATE_NOT_AVAILABLE, InstallStatus.UNKNOWN, 0);

    private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();
    private boolean downloaded;

    AppUpdateManager() {
    }

    /** A completed task holding the offer set by a test, else "no update available". */
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        AppUpdateInfo offer = AppUpdateManagerFactory.getOffer();
        return new Task<>(offer != null ? offer : NO_UPDATE, null);
    }

    public void registerListener(InstallStateUpdatedListener listener) {
        listeners.add(listener);
    }

    /**
     * Starts only when info offers an update of that type. A flexible update then downloads at
     * once (listeners hear DOWNLOADING, then DOWNLOADED); an immediate one would be the store's own
     * screen, which is not here.
     */
    public boolean startUpdateFlowForResult(AppUpdateInfo info, int appUpdateType, Activity activity,
                                            int requestCode) {
        if (info.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE
                || !info.isUpdateTypeAllowed(appUpdateType)) {
            return false;
        }
        if (appUpdateType == AppUpdateType.FLEXIBLE) {
            long total = info.totalBytesToDownload();
            report(new InstallState(InstallStatus.DOWNLOADING, 0, total));
            report(new InstallState(InstallStatus.DOWNLOADED, total, total));
            downloaded = true;
        }
        return true;
    }

    /** Installs a downloaded update (listeners hear INSTALLED); does nothing when there is none. */
    public void completeUpdate() {
        AppUpdateInfo offer = AppUpdateManagerFactory.getOffer();
        if (downloaded || (offer != null && offer.installStatus() == InstallStatus.DOWNLOADED)) {
            downloaded = false;
            report(new InstallState(InstallStatus.INSTALLED, 0, 0));
        }
    }

    private void report(InstallState state) {
        for (InstallStateUpdatedListener listener : new ArrayList<>(listeners)) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onStateUpdate(state));
        }
    }
}
