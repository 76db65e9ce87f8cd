/*
 * Runs the background service that keeps app locking active. onCreate registers two
 * AppLockerBroadcastReceiver instances, builds the notification and the new-app dialog, and starts
 * LockManager monitoring; onDestroy undoes the registration and the monitoring. Screen,
 * system-dialog and package broadcasts go through onReceive, which drops them unless a password is
 * saved, and then into handleEvent, which updates LockManager, the overlay and
 * InstalledAppManager. Other code starts the service through startLockService. On Android O and
 * later that uses startForegroundService, so onStartCommand calls startForeground on every start,
 * including a stop request.
 */
package com.prisario.lock.module.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.prisario.lock.dialog.AddLockAppDialog;
import com.prisario.lock.manager.InstalledAppManager;
import com.prisario.lock.manager.LockManager;
import com.prisario.lock.manager.LockOverlayManager;
import com.prisario.lock.model.AppItem;
import com.prisario.lock.notification.BaseNotification;
import com.prisario.lock.notification.NotificationSpec;
import com.prisario.lock.resource.ResourceManager;
import com.prisario.lock.resource.ThemeConfigLoader;
import com.prisario.lock.util.AppSettings;
import com.prisario.lock.util.LockUtils;
import com.util.library.ActivityStack;
import com.lb.library.service.LifecycleService;

import photo.database.ImageCursorReader;

/**
 * 后台服务
 */
public class LockService extends LifecycleService {

    /**
     * Both receivers are kept in fields so that unregisterReceivers can pass the same instances
     * back. They stay null until onCreate registers them.
     */
    private AppLockerBroadcastReceiver screenReceiver = null;// 屏幕关闭和开启监听
    private AppLockerBroadcastReceiver packageReceiver = null;// 应用的安装和卸载监听
    /**
     * Built in onCreate and read in onStartCommand. onCreate always runs first, so the
     * notification exists when startForeground needs it.
     */
    private NotificationSpec notificationProvider;
    /**
     * Shown from handleEvent when a package is installed. It is created after the receivers are
     * registered. registerReceiver without a handler delivers on the main thread, which is busy
     * running onCreate, so no broadcast reaches it before it is set.
     */
    private AddLockAppDialog appListAdapter;

    /**
     * 注册监听锁屏广播接收者
     */
    private void registerReceivers(final Context context) {
        screenReceiver = new AppLockerBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        context.registerReceiver(screenReceiver, filter);

        packageReceiver = new AppLockerBroadcastReceiver();
        IntentFilter intent = new IntentFilter();
        intent.addAction(Intent.ACTION_PACKAGE_ADDED);
        intent.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" URI as their data, so the filter must accept that
        // scheme or it never matches them.
        intent.addDataScheme("package");
        context.registerReceiver(packageReceiver, intent);
    }

    public static void startLockService() {
        startLockService(null);
    }

    /**
     * A null or empty action starts the service with no action. Only "action_service_stop" changes
     * what onStartCommand does.
     */
    public static void startLockService(String action) {
        Intent service = new Intent(ActivityStack.getInstance().getContext(), LockService.class);
        if (!TextUtils.isEmpty(action)) {
            service.setAction(action);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ActivityStack.getInstance().getContext().startForegroundService(service);
        } else {
            ActivityStack.getInstance().getContext().startService(service);
        }
    }

    /**
     * 注销监听锁屏广播接收者
     */
    private void unregisterReceivers(final Context context) {
        // The null checks make this harmless if registration never happened. The fields are not
        // cleared, so a second call would unregister the same instances again.
        if (screenReceiver != null) {
            context.unregisterReceiver(screenReceiver);
        }
        if (packageReceiver != null) {
            context.unregisterReceiver(packageReceiver);
        }
    }

    /**
     * 监听屏幕、系统对话框及应用安装卸载广播
     */
    public class AppLockerBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                // With no saved password every event is ignored, including package changes.
                // InstalledAppManager is then not updated until a password exists.
                if (!LockOverlayManager.hasSavedPassword()) {
                    return;
                }

                // Any exception from handleEvent is swallowed here, so a malformed broadcast never
                // escapes the receiver.
                handleEvent(context, intent);
            } catch (Exception e) {
            }
        }

        public void handleEvent(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                    String reason = intent.getStringExtra("reason");
                    // Only the "homekey" and "recentapps" reasons act. Both set the show-lock flag
                    // and finish every activity in ActivityStack; "recentapps" also hides the lock
                    // overlay first.
                    switch (reason) {
                        case "homekey":
                        case "recentapps":
                            if ("recentapps".equals(reason)) {
                                LockOverlayManager.getInstance().hideView();
                            }
                            LockManager.getInstance().setShowLock(true);
                            ActivityStack.getInstance().finishAll();
                            break;
                        default:
                            break;
                    }
                    break;
                case Intent.ACTION_SCREEN_ON:
                    // When the lock type is 1, turning the screen on moves every package from the
                    // once-locked set back into the locked set. It then empties the once-locked
                    // set and tells LockManager to skip its next update.
                    if (LockManager.getInstance().getLockType() == 1) {
                        LockManager.getInstance().getLockedPackages().addAll(LockManager.getInstance().getOnceLocked());
                        LockManager.getInstance().getOnceLocked().clear();
                        LockManager.getInstance().setSkipUpdate(true);
                    }
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    // With lock type 1, screen-off only marks that the lock must be shown again.
                    // The package sets are restored on the following screen-on.
                    if (LockManager.getInstance().getLockType() == 1) {
                        LockManager.getInstance().setShowLock(true);
                    }
                    break;
                case Intent.ACTION_PACKAGE_ADDED:
                    // 升级替换时忽略
                    if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                        return;
                    }
                    // The data string has the form "package:com.example.app", so the part after
                    // the colon is the package name. createAppInfo returns null when the lookup
                    // fails, and the dialog is then skipped.
                    final AppItem appEntity = LockUtils.createAppInfo(context, intent.getDataString().split(":")[1]);
                    // The "save_new_app_lock" setting defaults to true, so the prompt appears
                    // unless the user turned it off.
                    boolean enabledAutoTip = AppSettings.getInstance().getBoolean("save_new_app_lock", true);
                    if (appEntity != null && enabledAutoTip) {
                        // The new app is first removed from the locked set and then offered in the
                        // dialog, so a reinstalled package starts unlocked until the user chooses.
                        LockManager.getInstance().removeLockedApp(appEntity);
                        appListAdapter.bind(appEntity);
                        appListAdapter.show();
                    }
                    // The installed-app list is reloaded whether or not the dialog was shown.
                    InstalledAppManager.getInstance().reload(true);
                    break;
                case Intent.ACTION_PACKAGE_REMOVED:
                    // 防止升级替换误删除
                    if (intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
                        return;
                    }
                    String packageName = intent.getDataString().split(":")[1];
                    // The package is dropped from the cached list directly, and notifyLoadStart
                    // then signals listeners that the list changed.
                    InstalledAppManager.getInstance().removePackage(packageName);
                    InstalledAppManager.getInstance().notifyLoadStart();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy, so its lifetime matches the service.
        ImageCursorReader.getInstance().register(getApplicationContext());
        this.registerReceivers(this);
        notificationProvider = BaseNotification.create(getApplicationContext());

        appListAdapter = new AddLockAppDialog(this);
        LockManager.getInstance().startMonitor();
        ThemeConfigLoader.getInstance().loadIfEmpty();
        ResourceManager.getInstance().checkUpdate();
    }

    @Override
    public void onDestroy() {
        ImageCursorReader.getInstance().unregister(getApplicationContext());
        // Receivers and monitoring are stopped before super.onDestroy, while the service context
        // is still valid.
        this.unregisterReceivers(this);
        LockManager.getInstance().stopMonitor();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Both branches post the notification under ID 1564. On R and later the
                // three-argument overload also passes a foreground service type value.
                startForeground(1564, notificationProvider.build(), 72);
            } else {
                startForeground(1564, this.notificationProvider.build());
            }
        }
        // The stop action ends the service after startForeground has been called.
        if (intent != null && "action_service_stop".equals(intent.getAction())) {
            stopForeground(true);
            stopSelf();
        }
        // START_STICKY asks the system to restart the service after it is killed. The restart
        // delivers a null intent, which is why the stop check tests for null.
        return START_STICKY;
    }

}
