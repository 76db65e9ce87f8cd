/*
 * Shows a given interstitial, or else a gift from the app wall, or else ends at once by finishing
 * and running the close callback. It also serves as the agent's listener: it passes each event on
 * to an optional listener, runs the close callback on close and the open callback on open, and
 * finishes the activity on open when finishOnClose is set.
 */
package com.prisario.adv.shower;

import android.app.Activity;
import android.util.Log;

import com.prisario.adv.reward.AdListener2;
import com.prisario.adv.reward.InterstitialAdAgent;
import com.prisario.adv.request.AdConfig;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.AppWall;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.display.GiftDisplayActivity;
import com.prisario.appwall.strategy.rule.InterstitialGiftStrategy;
import com.util.library.Logger;

public class DefaultAdShower extends AdShower implements AdListener2 {
    public Activity activity;
    private Runnable closeCallback;
    private boolean finishOnClose;
    private AdListener2 listener;
    private Runnable openCallback;
    private boolean showAppWall = true;

    public DefaultAdShower(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdUsed() {
        if (this.listener != null) {
            this.listener.onAdUsed();
        }
        if (Logger.debugEnabled) {
            Log.v("DefaultShower", "onAdUsed");
        }
    }

    @Override
    public void onAdLoaded(boolean loaded) {
        if (this.listener != null) {
            this.listener.onAdLoaded(loaded);
        }
        if (Logger.debugEnabled) {
            Log.v("DefaultShower", "onAdLoaded:" + loaded);
        }
    }

    public boolean canShow() {
        return !AdConfig.isAdHidden() && AdConfig.isAdTypeEnabled(2, true);
    }

    @Override
    public void show(InterstitialAdAgent interstitialAdAgent, boolean showAppWall) {
        if (interstitialAdAgent != null) {
            interstitialAdAgent.addListener(this);
            interstitialAdAgent.showWithActivity(this.activity);
            return;
        }
        if (showAppWall && this.showAppWall) {
            if (RequestBuilder.isGiftEnabled()) {
                GiftEntity gift = AppWall.getInstance().selectGift(
                        new InterstitialGiftStrategy(true));
                if (gift != null) {
                    // The gift screen receives this shower, and the flow ends there.
                    GiftDisplayActivity.show(this.activity, gift, this);
                    return;
                }
            }
        }
        // Nothing could be shown, so the finish and the close callback run at once to keep the
        // caller's flow moving.
        if (this.finishOnClose && this.activity != null) {
            this.activity.finish();
        }
        if (this.closeCallback != null) {
            this.closeCallback.run();
        }
    }

    public boolean isFinishOnClose() {
        return this.finishOnClose;
    }

    public boolean isShowAppWall() {
        return this.showAppWall;
    }

    public DefaultAdShower setCloseCallback(Runnable runnable) {
        this.closeCallback = runnable;
        return this;
    }

    public DefaultAdShower setShowAppWall(boolean showAppWall) {
        this.showAppWall = showAppWall;
        return this;
    }

    /**
     * Runs the close callback; any activity finish happened earlier, in onAdOpened.
     */
    @Override
    public void onAdClosed() {
        if (this.listener != null) {
            this.listener.onAdClosed();
        }
        if (this.closeCallback != null) {
            this.closeCallback.run();
        }
        if (Logger.debugEnabled) {
            Log.v("DefaultShower", "onAdClosed");
        }
    }

    /**
     * 广告弹出
     */
    @Override
    public void onAdOpened() {
        if (this.listener != null) {
            this.listener.onAdOpened();
        }
        if (this.finishOnClose && this.activity != null) {
            this.activity.finish();
        }
        if (this.openCallback != null) {
            this.openCallback.run();
        }
        if (Logger.debugEnabled) {
            Log.v("DefaultShower", "onAdOpened");
        }
    }
}
