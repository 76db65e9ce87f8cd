/*
 * Decides when to offer a Play in-app update, and runs three ways of checking for one. The
 * main-screen path counts app opens. It requires more than 60 days since this version was
 * installed or updated, and it allows at most two prompts in each 60-day period; the counters are
 * kept in preferences. When that path passes, it stores the activity and hands the Play response
 * to onUpdateInfo. The progress path shows a dialog with a 5 second timeout and a 2 second minimum
 * display, then reports the result by toast or starts the update. The settings path only reports
 * availability to a listener, and activity events clear stored activities so late responses are
 * dropped.
 */
package app.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.util.library.ActivityStack;
import com.util.library.ActivityStack.ActivityEvent;
import com.util.library.ActivityStack.ActivityListener;
import com.util.library.DateUtils;
import com.util.library.DensityUtil;
import com.util.library.DeviceUtils;
import com.util.library.DrawableUtils;
import com.util.library.Logger;
import com.util.library.ThreadUtils;
import com.util.library.ToastUtils;
import com.util.library.ViewUtils;
import com.lb.library.dialog.BaseDialog;
import com.lb.library.dialog.MessageDialog;
import com.lb.library.dialog.MessageDialog.MessageParams;
import com.lb.library.preference.PreferenceHelper;
import com.lb.library.progress.ProgressDialog;
import com.lb.library.progress.ProgressDialog.ProgressParams;

import app.update.UpdateChecker.UpdateInfoCallback;

import java.util.HashMap;

/**
 * A single shared instance that registers itself with ActivityStack whenever a check stores an
 * activity, so it can forget that activity when its event arrives.
 */
public class UpdateManager implements ActivityListener {

    private static final String TAG = "UpdateManager";

    /**
     * Preference file holding the open count, the prompt count, the last seen version name, the
     * last 60-day period index and the user's hide flag.
     */
    private static final String PREFS_NAME = "prisario_app_update";
    private static final String KEY_OPEN_COUNT = "KEY_OPEN_COUNT";
    private static final String KEY_DIALOG_COUNT = "KEY_DIALOG_COUNT";
    private static final String KEY_LAST_VERSION = "KEY_LAST_VERSION";
    private static final String KEY_LAST_TWO_MONTH_MULTIPLE = "KEY_LAST_TWO_MONTH_MULTIPLE";
    private static final String KEY_HIDE_UPDATE_REMINDER = "KEY_HIDE_UPDATE_REMINDER";

    /**
     * Request code handed to the Play update flow for both the silent path and the progress path.
     */
    private static final int REQUEST_CODE_UPDATE = 1059;

    @SuppressLint("StaticFieldLeak")
    private static UpdateManager instance;

    /**
     * These two flags are read only by the debug toasts in checkUpdateWithProgress, which warn
     * when the other entry points were never called.
     */
    private boolean mainChecked = false;

    private boolean settingsChecked = false;

    private Activity mainActivity;

    /**
     * Set by checkUpdateWithProgress and read by the timer's callbacks; it is cleared when an
     * activity event of type 6 arrives for it.
     */
    private Activity progressActivity;
    /**
     * Works as a token for the pending progress check. Each UpdateCheckTimer writes its own start
     * time here, so an older timer's callbacks fail the equality check. Zero means no progress
     * check is pending, after a dismiss or a timeout.
     */
    private long progressStartTime;

    private Activity settingsActivity;
    private UpdateResultListener resultListener;

    private final UpdateChecker updateChecker;
    private final PreferenceHelper prefs;

    private UpdateManager() {
        this.updateChecker = new UpdateChecker();
        this.prefs = new PreferenceHelper(PREFS_NAME);
    }

    /**
     * Handles the response for the main-screen path. It returns silently if the activity is gone,
     * the response is missing, the update is already installed or downloading, no update is
     * available, no update type is allowed, or the reminder was hidden while the request was
     * pending. The hide flag is checked again here for that last case.
     */
    private void onUpdateInfo(AppUpdateInfo info) {
        if (mainActivity == null) {
            return;
        }
        if (info == null) {
            return;
        }
        if (info.installStatus() == InstallStatus.INSTALLED) {
            return;
        }
        if (info.installStatus() == InstallStatus.DOWNLOADING) {
            return;
        }
        if (info.updateAvailability() == UpdateAvailability.UPDATE_NOT_AVAILABLE) {
            return;
        }

        // FLEXIBLE wins when both types are allowed; -1 marks that neither is allowed.
        int appUpdateType = -1;
        if (info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
            appUpdateType = AppUpdateType.FLEXIBLE;
        } else if (info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            appUpdateType = AppUpdateType.IMMEDIATE;
        }
        if (appUpdateType == -1) {
            return;
        }
        if (isUpdateReminderHidden()) {
            return;
        }
        if (Logger.debugEnabled) {
            Log.i(TAG, "onUpdateResult appUpdateType:" + appUpdateType);
        }
        boolean result;
        // An update that is already downloaded only needs the confirm dialog, not a new Play flow.
        if (info.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateDialog(mainActivity);
            result = true;
        } else {
            // 跳转Play更新
            result = updateChecker.startUpdateFlow(info, appUpdateType, mainActivity, REQUEST_CODE_UPDATE);
            if (Logger.debugEnabled) {
                Log.i(TAG, "onUpdateResult result:" + result);
            }
        }
        // Both keys are written in one putAll. Setting the open count to 0 makes the next
        // main-screen open only raise it back to 1 and return, so a prompt is always followed by
        // one skipped open.
        if (result) {
            int dialogCount = prefs.getInt(KEY_DIALOG_COUNT, 0);
            HashMap<String, Object> temp = new HashMap<>();
            temp.put(KEY_DIALOG_COUNT, dialogCount + 1);
            // 调起Play更新后，统计归零
            temp.put(KEY_OPEN_COUNT, 0);
            prefs.putAll(temp);
        }
    }

    /**
     * Serves as the Play callback and as the 5 second timeout Runnable for a single progress
     * check. Its constructor must run before checkUpdate so that the token and the timeout exist
     * before any response can arrive.
     */
    private final class UpdateCheckTimer implements UpdateInfoCallback, Runnable {

        private final long startTime;

        private UpdateCheckTimer() {
            this.startTime = SystemClock.elapsedRealtime();
            progressStartTime = startTime;
            ThreadUtils.getInstance().postDelayed(this, 5 * 1000);
        }

        /**
         * Runs only if this timer still owns the token and the activity is alive. The dismiss on
         * the next line fires onProgressDialogDismiss, which zeroes the token after this check has
         * passed. The order of branches matters: installed, no update and no allowed type each
         * give checkFailed, downloading gives updateDownloaded, downloaded calls startUpdate, and
         * anything else starts the Play flow.
         */
        private void handleCheckResult(AppUpdateInfo appUpdateInfo) {
            if (progressStartTime != startTime) {
                return;
            }
            if (progressActivity == null) {
                return;
            }
            BaseDialog.dismissForActivity(progressActivity);
            if (appUpdateInfo == null) {
                // 检查失败
                ToastUtils.showShort(progressActivity, StringIds.checkFailed);
            } else {
                int appUpdateType = -1;
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    appUpdateType = AppUpdateType.FLEXIBLE;
                } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    appUpdateType = AppUpdateType.IMMEDIATE;
                }
                if (appUpdateInfo.installStatus() == InstallStatus.INSTALLED) {
                    // 已安装
                    ToastUtils.showShort(progressActivity, StringIds.checkFailed);
                } else if (appUpdateInfo.updateAvailability() ==
                        UpdateAvailability.UPDATE_NOT_AVAILABLE) {
                    // 没有可用更新
                    ToastUtils.showShort(progressActivity, StringIds.checkFailed);
                } else if (appUpdateType == -1) {
                    // 没有允许的更新方式
                    ToastUtils.showShort(progressActivity, StringIds.checkFailed);
                } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADING) {
                    // 正在下载中
                    ToastUtils.showShort(progressActivity, StringIds.updateDownloaded);
                } else {
                    boolean result;
                    if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                        result = updateChecker.startUpdate();
                    } else {
                        result = updateChecker.startUpdateFlow(appUpdateInfo, appUpdateType,
                                progressActivity, REQUEST_CODE_UPDATE);
                        if (Logger.debugEnabled) {
                            Log.i(TAG, "onCheckUpdateResult result:" + result);
                        }
                    }
                    if (!result) {
                        ToastUtils.showShort(progressActivity, StringIds.updateFailed);
                    }
                }
            }
        }

        @Override
        public void onInfoReceived(AppUpdateInfo appUpdateInfo) {
            // Cancels the timeout first, so a response that arrives in time cannot also trigger
            // the failure toast.
            ThreadUtils.getInstance().removeCallbacks(this);
            if (progressStartTime != startTime) {
                return;
            }
            // Keeps the progress dialog up for at least 2 seconds. For example, a response after
            // 500 ms waits another 1500 ms, while one after 2500 ms gives a negative delay and is
            // handled at once. A dismiss during the wait zeroes the token, and handleCheckResult
            // then drops the response.
            long delay = 2000 - (SystemClock.elapsedRealtime() - startTime);
            if (delay > 0) {
                ThreadUtils.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleCheckResult(appUpdateInfo);
                    }
                }, delay);
            } else {
                handleCheckResult(appUpdateInfo);
            }
        }

        /**
         * Called when the progress dialog closes for any reason, including a tap outside. Zeroing
         * the token cancels both the pending timeout and any delayed result.
         */
        public void onProgressDialogDismiss() {
            if (Logger.debugEnabled) {
                Log.i(TAG, "onProgressDialogDismiss");
            }
            if (progressStartTime > 0) {
                progressStartTime = 0;
                ThreadUtils.getInstance().removeCallbacks(this);
                if (Logger.debugEnabled) {
                    Log.i(TAG, "onCheckUpdateResult 关闭进度弹窗取消任务");
                }
            }
        }

        /**
         * Fires 5 seconds after construction unless it was removed. The token is zeroed before
         * dismissAll, so the dismiss listener that this triggers sees 0 and does nothing more.
         */
        @Override
        public void run() {
            if (progressStartTime > 0) {
                if (Logger.debugEnabled) {
                    Log.i(TAG, "onCheckUpdateResult 5秒倒计时结束");
                }
                progressStartTime = 0;
                BaseDialog.dismissAll();
                ToastUtils.showShort(progressActivity, StringIds.checkFailed);
            }
        }
    }

    /**
     * Builds the confirm dialog for an update that is already downloaded, using a custom layout
     * with all margins and paddings set to zero. The dark palette is used only when the device is
     * a pad and the configuration is in night mode. The update button closes the dialogs and then
     * calls startUpdate.
     */
    private void showUpdateDialog(Activity activity) {
        final MessageParams params = MessageParams.create(activity);
        params.customView = activity.getLayoutInflater().inflate(LayoutIds.updateDialog, null);
        params.verticalMargin = 0;
        params.horizontalMargin = 0;
        params.paddingLeft = 0;
        params.paddingRight = 0;
        params.paddingTop = 0;
        params.paddingBottom = 0;
        final TextView titleText = params.customView.findViewById(ViewIds.titleText);
        final TextView messageText = params.customView.findViewById(ViewIds.messageText);
        TextView updateButton = params.customView.findViewById(ViewIds.updateButton);
        TextView cancelButton = params.customView.findViewById(ViewIds.cancelButton);
        boolean isNightMode = DeviceUtils.isPad() && (activity.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_YES) == Configuration.UI_MODE_NIGHT_YES;
        int backgroundColor = 0xFF02865F;
        int rippleOverlayColor = 0x26FFFFFF;
        float dp2 = DensityUtil.dipToPx(activity, 2f);
        Drawable cancelBackground;
        if (isNightMode) {
            params.background = DrawableUtils.createRoundRect(dp2, 0xFF202124);
            titleText.setTextColor(0xffffffff);
            messageText.setTextColor(0xB3FFFFFF);
            cancelBackground = DrawableUtils.createRoundRectRipple(Color.TRANSPARENT,
                    0x26FFFFFF, dp2);
        } else {
            params.background = DrawableUtils.createRoundRect(dp2, 0xffffffff);
            titleText.setTextColor(0xDE000000);
            messageText.setTextColor(0x8A000000);
            cancelBackground = DrawableUtils.createRoundRectRipple(Color.TRANSPARENT,
                    0x26000000, dp2);
        }
        ViewUtils.setBackground(cancelButton, cancelBackground);
        updateButton.setTextColor(0xffffffff);
        ViewUtils.setBackground(updateButton, DrawableUtils.createRoundRectRipple(backgroundColor,
                rippleOverlayColor, dp2));
        cancelButton.setTextColor(backgroundColor);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog.dismissAll();
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseDialog.dismissAll();
                updateChecker.startUpdate();
            }
        });

        MessageDialog.showDialog(activity, params);
    }

    /**
     * Lazily creates the instance with a double check under the class lock, so concurrent first
     * calls still share a single object.
     */
    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    /**
     * On event type 6, only the first stored activity that matches is cleared. Clearing the
     * progress activity also closes its dialogs and drops resultListener, so pending callbacks
     * find null and stop.
     */
    @Override
    public void onActivityEvent(ActivityEvent event) {
        if (event.getType() == 6) {
            if (event.getActivity() == mainActivity) {
                mainActivity = null;
            } else if (event.getActivity() == progressActivity) {
                BaseDialog.dismissForActivity(progressActivity);
                progressActivity = null;
                resultListener = null;
            } else if (event.getActivity() == settingsActivity) {
                settingsActivity = null;
            }
        }
    }

    /**
     * Must be called from the main screen's onCreate. A restored state skips the check so that a
     * recreated screen does not count as a new open.
     */
    public void checkUpdateInMainActivity(Activity activity, Bundle savedInstanceState) {
        // 这个方法要求在首页中调用
        mainChecked = true;
        // 页面重建时不检查
        if (savedInstanceState != null) {
            return;
        }
        if (isUpdateReminderHidden()) {
            return;
        }
        // 首页每打开一次就增加计数，计数达到1后，才有可能弹窗
        int openCount = prefs.getInt(KEY_OPEN_COUNT, 1);
        if (Logger.debugEnabled) {
            Log.i(TAG, "checkUpdateInMainActivity activityOpenCount:" + openCount);
        }
        if (openCount < 1) {
            prefs.putInt(KEY_OPEN_COUNT, openCount + 1);
            return;
        }
        // 距离上一次更新不满2个月，则不弹窗
        VersionInfo versionInfo = VersionInfo.fromContext(activity);
        long nowTime = System.currentTimeMillis();
        if (Logger.debugEnabled) {
            Log.i(TAG, "checkUpdateInMainActivity activityOpenCount:" + versionInfo);
            Log.i(TAG, "checkUpdateInMainActivity nowTime:"
                    + DateUtils.formatDate(nowTime, null));
        }
        if (!versionInfo.isValid()) {
            return;
        }
        // 更新时间 与 当前系统时间 的间隔单位为2个月
        long twoMonths = 60 * 24 * 3600 * 1000L;
        long timeDiff = nowTime - versionInfo.getLastUpdateTime();
        // 判断两个时间相差是否超过了2个月
        // System.currentTimeMillis 使用的是UTC时间，没有时区干扰，不用考虑时区问题
        if (timeDiff <= twoMonths) {
            return;
        }
        // 判断当前版本的2个月倍数跟上次牌子当前版本时的2个月倍数是不是相同
        String lastVersion = prefs.getString(KEY_LAST_VERSION, "");
        // The index of the 60-day period since install. For example, 130 days gives 2. Because the
        // earlier return needs more than 60 days, this index is at least 1 here.
        int twoMonthMultiple = (int) (timeDiff / twoMonths);
        // A new version name stores the current period and removes the prompt count, so the count
        // starts again for that version.
        if (!versionInfo.getVersionName().equals(lastVersion)) {
            // 不同版本之间，显示周期从第1次开始计算
            // 版本名称 变化了，统计周期 归于当前值，统计次数归零
            HashMap<String, Object> temp = new HashMap<>();
            temp.put(KEY_LAST_VERSION, versionInfo.getVersionName());
            temp.put(KEY_LAST_TWO_MONTH_MULTIPLE, twoMonthMultiple);
            prefs.putAllAndRemove(temp, KEY_DIALOG_COUNT);
        }
        // 如果当前版本的2个月倍数与保存的值不相同
        int lastTwoMonthMultiple = prefs.getInt(KEY_LAST_TWO_MONTH_MULTIPLE, twoMonthMultiple);
        if (Logger.debugEnabled) {
            Log.i(TAG, "checkUpdateInMainActivity twoMonthMultiple:" + twoMonthMultiple
                    + " lastTwoMonthMultiple:" + lastTwoMonthMultiple);
        }
        // The app has entered a later 60-day period for the same version, so the prompt count is
        // reset.
        if (lastTwoMonthMultiple != twoMonthMultiple) {
            // 这个版本已安装后，进入了新的周期，对比上一个周期，相差多个周期
            // 本次周期的重新开始弹窗
            HashMap<String, Object> temp = new HashMap<>();
            temp.put(KEY_LAST_TWO_MONTH_MULTIPLE, twoMonthMultiple);
            prefs.putAllAndRemove(temp, KEY_DIALOG_COUNT);
        }
        // 是否要弹窗
        // 当前周期已弹窗2次或以上，则不再弹窗
        int dialogCount = prefs.getInt(KEY_DIALOG_COUNT, 0);
        if (Logger.debugEnabled) {
            Log.i(TAG, "checkUpdateInMainActivity dialogOpenCount:" + dialogCount);
        }
        // Two prompts per period at most. mainActivity is stored before checkUpdate so that
        // onUpdateInfo can find it.
        if (dialogCount < 2) {
            ActivityStack.getInstance().addListener(this);
            mainActivity = activity;
            updateChecker.checkUpdate(this::onUpdateInfo);
        }
    }

    /**
     * The timer is built before the request so its token and timeout exist when any response
     * arrives. Closing the progress dialog cancels the check through the timer.
     */
    public void checkUpdateWithProgress(Activity activity) {
        if (Logger.debugToast) {
            if (!mainChecked) {
                ToastUtils.showShort(activity, "首页没有调用检查更新");
            } else if (!settingsChecked) {
                ToastUtils.showShort(activity, "设置界面没有调用News检测");
            }
        }
        ActivityStack.getInstance().addListener(this);
        progressActivity = activity;

        UpdateCheckTimer updateCheckTimer = new UpdateCheckTimer();
        updateChecker.checkUpdate(updateCheckTimer);

        final ProgressParams params = ProgressParams.create(activity);
        params.title = activity.getString(StringIds.checkingUpdate);
        params.cancelOnTouchOutside = true;
        params.onDismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                updateCheckTimer.onProgressDialogDismiss();
            }
        };
        ProgressDialog.show(activity, params);
    }

    /**
     * The listener is read when the response arrives, so a later call replaces the earlier one.
     * The result starts as available and is set to unavailable for a missing response, an
     * installed update, no available update, or no allowed type. Downloading and downloaded
     * updates still count as available.
     */
    public void checkUpdateForSettings(Activity activity, UpdateResultListener listener) {
        settingsChecked = true;
        ActivityStack.getInstance().addListener(this);
        settingsActivity = activity;
        resultListener = listener;
        updateChecker.checkUpdate(new UpdateInfoCallback() {
            @Override
            public void onInfoReceived(AppUpdateInfo appUpdateInfo) {
                boolean updateResult = true;
                UpdateResult updateResultInfo = new UpdateResult();
                updateResultInfo.setUpdateAvailable(updateResult);

                if (appUpdateInfo == null) {
                    updateResult = false;
                } else {
                    int updateType = -1;
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        updateType = AppUpdateType.FLEXIBLE;
                    } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        updateType = AppUpdateType.IMMEDIATE;
                    }
                    if (appUpdateInfo.installStatus() == InstallStatus.INSTALLED) {
                        updateResult = false;
                    } else if (appUpdateInfo.updateAvailability() ==
                            UpdateAvailability.UPDATE_NOT_AVAILABLE) {
                        updateResult = false;
                    } else if (updateType == -1) {
                        updateResult = false;
                    }
                }
                if (!updateResult) {
                    updateResultInfo.setUpdateAvailable(false);
                }

                if (resultListener != null) {
                    resultListener.onUpdateResult(updateResultInfo);
                }
            }
        });
    }

    /**
     * This flag is checked both before a main-screen check and again when its response arrives.
     */
    public boolean isUpdateReminderHidden() {
        return prefs.getBoolean(KEY_HIDE_UPDATE_REMINDER, false);
    }

    public void setUpdateReminderHidden(boolean hidden) {
        prefs.putBoolean(KEY_HIDE_UPDATE_REMINDER, hidden);
    }
}
