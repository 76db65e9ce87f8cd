package com.prisario.lock.manager;

import android.text.TextUtils;

import com.prisario.lock.base.LockConfigKeys;
import com.prisario.lock.base.LockConfigValues;
import com.prisario.lock.database.LockerDatabaseManager;
import com.prisario.lock.detect.LockCountdown;
import com.prisario.lock.detect.LockMonitor;
import com.prisario.lock.model.AppItem;
import com.prisario.lock.util.AppSettings;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 锁定App的管理类
 */
public class LockManager implements LockMonitor.LockMonitorCallback {

    private final List<LockCountdown> lockTimers;
    private final LockMonitor lockMonitor;
    private final List<String> systemLockedList;
    private String lockedPackage;

    private int lockType;
    private int customTimes;

    // MARK: 第一类轮询,一次性锁定的集合
    private final Set<String> onceLocked;
    // MARK: 第二类轮询多次锁定的集合
    private final Set<String> lockedPackages;

    private volatile static LockManager instance;

    /**
     * Public, yet getInstance is the expected way in; a second instance would start its own
     * monitor.
     */
    public LockManager() {
        lockTimers = new ArrayList<>();
        // 初始化监听锁定模块的监听器
        lockMonitor = new LockMonitor(this);

        systemLockedList = LockerDatabaseManager.getInstance().getAllLockedApps();

        onceLocked = new HashSet<>();
        lockedPackages = new HashSet<>();
        lockedPackages.addAll(systemLockedList);

        lockType = AppSettings.getInstance().getInt(LockConfigKeys.SAVE_LOCK_TYPE, LockConfigValues.LOCK_TYPE_FAST);
        // The default time lock is 30 seconds.
        customTimes = AppSettings.getInstance().getInt(LockConfigKeys.SAVE_CUSTOM_TIMES, 30);
    }

    public static LockManager getInstance() {
        if (instance == null) {
            synchronized (LockManager.class) {
                if (instance == null) {
                    instance = new LockManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reuses the timer for lockedPackage if one exists, so each package has at most one countdown.
     */
    private void restartCountdown() {
        for (LockCountdown timer : lockTimers) {
            if (timer.getPackageName().equals(lockedPackage)) {
                timer.stop();
                timer.start(customTimes);
                return;
            }
        }
        LockCountdown timer = new LockCountdown(lockedPackage);
        timer.start(customTimes);
        lockTimers.add(timer);
    }

    @Override
    public void onPackageChanged(String packageName) {
        // lockedPackage is changed only when a locked app comes up, so it keeps naming the last
        // locked app after switching away.
        if (lockedPackages != null && lockedPackages.contains(packageName)) {
            // 切换APP, 且当前APP在锁定的集合中
            this.lockedPackage = packageName;
            LockOverlayManager.getInstance().showForPackage(this.lockedPackage);
        } else {
            // 切换APP, 且当前APP不再锁定的集合中, 那么需要检查锁定界面是否显示
            LockOverlayManager.getInstance().hideView();
        }
    }

    public void addLockedApp(AppItem appItem) {
        // The database is written only when the package was not already in the list, which blocks
        // duplicate rows.
        if (this.systemLockedList.add(appItem.getPackageName())) {
            this.lockedPackages.add(appItem.getPackageName());
            LockerDatabaseManager.getInstance().insertLockedApp(appItem);
        }
    }

    public Set<String> getOnceLocked() {
        return onceLocked;
    }

    public int getCustomTime() {
        return customTimes;
    }

    public Set<String> getLockedPackages() {
        return lockedPackages;
    }

    public int getLockType() {
        return lockType;
    }

    public boolean isLockMyself() {
        return lockMonitor.isLockMyself();
    }

    public boolean isInSystemList(String packageName) {
        return this.systemLockedList.contains(packageName);
    }

    public void removeLockedApp(AppItem appItem) {
        if (systemLockedList.remove(appItem.getPackageName())) {
            lockedPackages.remove(appItem.getPackageName());
            LockerDatabaseManager.getInstance().deleteLockedApp(appItem);
        }
    }

    public void setCustomTime(int customTimes) {
        this.customTimes = customTimes;
    }

    /**
     * Called after a successful unlock of lockedPackage; fast mode does nothing, so the app locks
     * again on the next switch.
     */
    public void handleLock() {
        if (TextUtils.isEmpty(lockedPackage)) {
            return;
        }

        switch (lockType) {
            case LockConfigValues.LOCK_TYPE_ONCE: {
                // MARK: 一次性的锁定
                onceLocked.add(lockedPackage);
                // Once mode keeps the app unlocked until the lock type changes.
                lockedPackages.remove(lockedPackage);
                break;
            }
            case LockConfigValues.LOCK_TYPE_TIME: {
                // MARK: 时间锁定
                lockedPackages.remove(lockedPackage);
                restartCountdown();
                break;
            }
        }
    }

    public void setShowLock(boolean lockMyself) {
        this.lockMonitor.setLockMyself(lockMyself);
    }

    /**
     * Changing the mode re-locks everything: running timers fire on their next tick and
     * once-unlocked apps are locked again.
     */
    public void setLockType(int lockType) {
        this.lockType = lockType;

        // 刷新已经加到队列中的锁屏的APP包名的倒计时
        if (lockTimers.size() > 0) {
            for (LockCountdown timer : lockTimers) {
                timer.reset();
            }
        }

        if (onceLocked.size() > 0) {
            lockedPackages.addAll(onceLocked);
            onceLocked.clear();
        }
    }

    public void setSkipUpdate(boolean skip) {
        lockMonitor.setSkipUpdate(skip);
    }

    public void startMonitor() {
        lockMonitor.start();
    }

    public void stopMonitor() {
        lockMonitor.stop();
    }

}
