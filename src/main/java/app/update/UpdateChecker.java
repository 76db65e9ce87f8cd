/*
 * Wraps the Play in-app update API: checkUpdate fetches update info and passes it, or null on
 * failure, to a callback; startUpdateFlow launches the update UI for a given mode; and the class
 * listens for install state, finishing a downloaded update automatically and showing a short toast
 * for pending, downloading, unknown or failed states. The AppUpdateManager is created on first use
 * and this object is registered as its listener at that moment.
 */
package app.update;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.util.library.ActivityStack;
import com.util.library.Logger;
import com.util.library.StackTraceUtils;
import com.util.library.ToastUtils;

public class UpdateChecker implements InstallStateUpdatedListener {
    /**
     * Null until getAppUpdateManager first runs.
     */
    private AppUpdateManager appUpdateManager;

    /**
     * The result arrives asynchronously through the callback, which must accept null since a
     * failed query reports null rather than an exception.
     */
    void checkUpdate(UpdateInfoCallback callback) {
        Task<AppUpdateInfo> appUpdateInfoTask = getAppUpdateManager().getAppUpdateInfo();

        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if (Logger.debugEnabled) {
                    Log.i("UpdateManager", appUpdateInfo != null ?
                            "checkUpdate onSuccess " +
                                    "flexibleAllowed: " + appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) +
                                    " immediateAllowed: " + appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) +
                                    " versionCode: " + appUpdateInfo.availableVersionCode() +
                                    " downloadSize: " + appUpdateInfo.totalBytesToDownload() +
                                    " installStatus: " + appUpdateInfo.installStatus() +
                                    " updateAvailability: " + appUpdateInfo.updateAvailability() :
                            "checkUpdate onSuccess: null");
                }
                callback.onInfoReceived(appUpdateInfo);
            }
        });

        appUpdateInfoTask.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (Logger.debugEnabled) Log.i("UpdateManager", "checkUpdate onFailure:" + StackTraceUtils.getStackTraceString(e));
                callback.onInfoReceived(null);
            }
        });
    }

    /**
     * True only means completeUpdate did not throw; the install itself proceeds asynchronously, so
     * a later failure is not reflected here.
     */
    public boolean startUpdate() {
        boolean result;

        try {
            getAppUpdateManager().completeUpdate();
            result = true;
        } catch (Exception ex) {
            Logger.error("UpdateManager", ex);
            result = false;
        }
        return result;
    }

    public AppUpdateManager getAppUpdateManager() {
        // Creation and listener registration happen together, so the listener is registered once
        // per manager; the application comes from ActivityStack.
        if (appUpdateManager == null) {
            appUpdateManager = AppUpdateManagerFactory.create(ActivityStack.getInstance().getApplication());
            appUpdateManager.registerListener(this);
        }
        return appUpdateManager;
    }

    @Override
    public void onStateUpdate(InstallState installState) {
        if (Logger.debugEnabled) Log.i("UpdateManager", "onStateUpdate installStatus: " + installState.installStatus() + " bytesDownloaded: " + installState.bytesDownloaded() + " totalBytesToDownload: " + installState.totalBytesToDownload() + " installErrorCode: " + installState.installErrorCode());

        // A finished download is installed right away without asking the user; the field is set
        // here when the listener was registered through getAppUpdateManager, which assigns it
        // first.
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            if (Logger.debugEnabled) Log.i("UpdateManager", "completeUpdate");
            appUpdateManager.completeUpdate();
        } else {
            // Each toast branch returns early when no application is available; other statuses,
            // such as installing or installed, show nothing.
            Application app = ActivityStack.getInstance().getApplication();

            if (installState.installStatus() == InstallStatus.PENDING) {
                if(app == null) return;
                ToastUtils.showShort(app, UpdateMessageIds.pending);
            } else if (installState.installStatus() == InstallStatus.DOWNLOADING) {
                if(app == null) return;
                ToastUtils.showShort(app, UpdateMessageIds.downloading);
            } else if (installState.installStatus() == InstallStatus.UNKNOWN){
                if(app == null) return;
                ToastUtils.showShort(app, UpdateMessageIds.unknown);
            } else if (installState.installStatus() == InstallStatus.FAILED){
                if(app == null) return;
                ToastUtils.showShort(app, UpdateMessageIds.failed);
            }
        }
    }

    /**
     * mode is passed straight through as the update type, and any exception is logged and reported
     * as false instead of thrown.
     */
    public boolean startUpdateFlow(AppUpdateInfo appUpdateInfo, int mode, Activity activity, int requestCode) {
        boolean result;
        try {
            result = getAppUpdateManager().startUpdateFlowForResult(appUpdateInfo, mode, activity, requestCode);
        } catch (Exception ex) {
            Logger.error("UpdateManager", ex);
            result = false;
        }
        return result;
    }

    /**
     * Implemented by callers of checkUpdate to receive the fetched info, or null.
     */
    interface UpdateInfoCallback {
        void onInfoReceived(AppUpdateInfo appUpdateInfo);
    }
}
