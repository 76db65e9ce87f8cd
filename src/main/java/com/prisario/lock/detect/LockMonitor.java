package com.prisario.lock.detect;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.prisario.lock.activity.LockActivity;
import com.util.library.ActivityStack;
import com.util.library.Logger;
import com.util.library.ThreadUtils;

/**
 * Polls the foreground package every 20 ms on its own thread and tells the callback, on the
 * ThreadUtils thread, when it changes.
 */
public class LockMonitor {

    private String currentPackage = "NONE";
    private Handler handler;
    private final ForegroundAppProvider provider;
    private final LockMonitorCallback callback;
    private boolean skipUpdate = false;
    private boolean lockingMyself = false;

    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // The next poll is scheduled first, so an early return below still keeps the loop
            // running.
            handler.postDelayed(this, 20);

            String foregroundPackage = provider.getForegroundPackage();
            if ("NONE".equals(foregroundPackage)) {
                return;
            }
            // This app's own package is ignored, so showing its own screens never counts as
            // switching apps.
            if ("tool.app.safe.applocker".equals(foregroundPackage)) {
                return;
            }

            // skipUpdate forces one notification even when the package is unchanged, then clears
            // itself.
            if (skipUpdate || !foregroundPackage.equals(currentPackage)) {
                skipUpdate = false;
                currentPackage = foregroundPackage;
                Logger.debug("ZhangSanLog", "最上层包名发生变化 = " + currentPackage);

                setLockMyself(true);

                // Only the newest change is delivered; a pending notification for an older package
                // is dropped.
                ThreadUtils.getInstance().removeCallbacks(notifyRunnable);
                ThreadUtils.getInstance().post(notifyRunnable);
            }
        }
    };

    private final Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            callback.onPackageChanged(currentPackage);
        }
    };

    public LockMonitor(LockMonitorCallback callback) {
        this.callback = callback;
        this.provider = AbstractAppDetector.create(ActivityStack.getInstance().getApplication());
    }

    public boolean isLockMyself() {
        return lockingMyself;
    }

    /**
     * Turning the mode on is refused while any LockActivity is in this app's activity stack.
     */
    public void setLockMyself(boolean lockingMyself) {
        // 状态没有变化时直接返回
        if (this.lockingMyself == lockingMyself) {
            return;
        }
        // 准备切换到锁定自己的模式
        if (lockingMyself) {
            // 如果当前APP有加锁界面存在的情况下, 不切换到锁定自己的模式
            for (Activity activity : ActivityStack.getInstance().getActivities()) {
                if (activity instanceof LockActivity) {
                    return;
                }
            }
        }
        this.lockingMyself = lockingMyself;
        Logger.debug("ZhangSanLog", "isLockMyself = " + lockingMyself);
    }

    public void setSkipUpdate(boolean skip) {
        this.skipUpdate = skip;
    }

    /**
     * The handler thread is made once and reused; calling start again only restarts polling.
     */
    public void start() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread("LockLooperTask", Process.THREAD_PRIORITY_URGENT_DISPLAY);
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }
        handler.removeCallbacks(pollRunnable);
        handler.post(pollRunnable);
    }

    /**
     * Must only be called after start(), since the handler is created there.
     */
    public void stop() {
        handler.removeCallbacks(pollRunnable);
    }

    public interface LockMonitorCallback {
        void onPackageChanged(String packageName);
    }
}
