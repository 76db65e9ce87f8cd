/*
 * Shows an interstitial as an activity closes and, when finishOnClose is set, finishes the
 * activity once the ad opens, closes, or three seconds pass. show attaches the listener and posts
 * timeoutRunnable, and whichever event comes first drives the outcome. The callback runs on close
 * or on timeout, and the finished flag lets finishActivity act only once.
 */
package com.prisario.adv.shower;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.prisario.adv.reward.AdListener2;
import com.prisario.adv.reward.InterstitialAdAgent;
import com.prisario.adv.request.AdConfig;
import com.util.library.Logger;
import com.util.library.ToastUtils;

public class ActivityFinishShower extends AdShower {
    private Activity activity;
    private Runnable callback;
    private boolean enabled = true;
    private boolean finished = false;
    private boolean finishOnClose;
    private Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdAgent interstitial;
    private AdListener2 listener = new AdListener2() {
        public void onAdUsed() {
        }

        public void onAdLoaded(boolean b) {
        }

        public void onAdClosed() {
            // Cancels the timeout so the callback does not run a second time.
            ActivityFinishShower.this.handler.removeCallbacks(ActivityFinishShower.this.timeoutRunnable);
            if (ActivityFinishShower.this.callback != null) {
                ActivityFinishShower.this.callback.run();
            }
            ActivityFinishShower.this.finishActivity();
        }

        // The activity is finished behind the open ad, and the timeout is cancelled; the callback
        // waits for onAdClosed.
        public void onAdOpened() {
            ActivityFinishShower.this.finishActivity();
            ActivityFinishShower.this.handler.removeCallbacks(ActivityFinishShower.this.timeoutRunnable);
        }
    };
    /**
     * Also the immediate path for a null agent. Detaching the listener keeps a late close from
     * running the callback a second time.
     */
    private Runnable timeoutRunnable = () -> {
        if (ActivityFinishShower.this.interstitial != null) {
            ActivityFinishShower.this.interstitial.removeListener(ActivityFinishShower.this.listener);
        }
        if (ActivityFinishShower.this.callback != null) {
            ActivityFinishShower.this.callback.run();
        }
        ActivityFinishShower.this.finishActivity();
    };

    public ActivityFinishShower(Activity activity) {
        this.activity = activity;
    }

    /**
     * isDestroyed exists only from API 17, so older versions check isFinishing alone.
     */
    private void finishActivity() {
        if (!this.finished && this.finishOnClose && this.activity != null) {
            this.finished = true;
            if (!this.activity.isFinishing() && (Build.VERSION.SDK_INT < 17 || !this.activity.isDestroyed())) {
                this.activity.finish();
            }
        }
    }

    /**
     * Requires the shower to be enabled, no purchase, ads not hidden, and ad type 2 enabled in
     * AdConfig.
     */
    public boolean canShow() {
        return this.enabled && !AdConfig.isPurchased() && !AdConfig.isAdHidden()
                && AdConfig.isAdTypeEnabled(2, true);
    }

    public void show(InterstitialAdAgent interstitialAdAgent, boolean shouldShow) {
        if (Logger.debugEnabled) {
            ToastUtils.showShort(this.activity, "L.isDebug=true,日志打印未关闭");
        }
        AdConfig.onShowActivity(this.activity);
        // Without an agent the callback and finish run at once through timeoutRunnable.
        if (interstitialAdAgent == null) {
            this.timeoutRunnable.run();
            return;
        }
        this.interstitial = interstitialAdAgent;
        AdConfig.setExitShowing(true);
        interstitialAdAgent.addListener(this.listener);
        interstitialAdAgent.showWithActivity(this.activity);
        // Three-second fallback for when neither open nor close is reported.
        this.handler.postDelayed(this.timeoutRunnable, 3000);
    }

    public boolean isFinishOnClose() {
        return this.finishOnClose;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public ActivityFinishShower setFinishOnClose(boolean finishOnClose) {
        this.finishOnClose = finishOnClose;
        return this;
    }

    public ActivityFinishShower setCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }

    public ActivityFinishShower setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }
}
