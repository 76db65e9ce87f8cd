/*
 * Runs the app-exit flow. Based on flags, remote config, the exit rule and the network, it shows a
 * rating dialog, an interstitial or a plain rate prompt. Each route ends in afterExit, which runs
 * the caller's callback and reports through AdConfig.onExitAdShown. show picks the route,
 * handleExit continues after RateDialog2 answers, and showInterstitialThenFinish waits delayMillis
 * after the ad closes, with a progress dialog shown in between.
 */
package com.prisario.adv.shower;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.prisario.adv.dialog.CustomProgressDialog;
import com.prisario.adv.dialog.RateDialog;
import com.prisario.adv.dialog.RateDialog2;
import com.prisario.adv.config.AdRules;
import com.prisario.adv.reward.AdListener2;
import com.prisario.adv.reward.InterstitialAdAgent;
import com.prisario.adv.request.AdConfig;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.util.WallHelper;
import com.util.library.Logger;
import com.util.library.NetworkUtils;
import com.util.library.ToastUtils;

public class ExitAdShower extends AdShower {
    /**
     * Common end point of every exit route.
     */
    private final Runnable afterExit = new Runnable() {
        public void run() {
            if (ExitAdShower.this.callback != null) {
                ExitAdShower.this.callback.run();
            }
            AdConfig.onExitAdShown();
        }
    };
    private Activity activity;
    private Runnable callback;
    private int delayMillis = 2000;
    private Handler handler = new Handler(Looper.getMainLooper());
    private boolean interstitialEnabled = true;
    private boolean once = true;
    private boolean shown = false;
    private boolean useGift = false;
    private boolean useNativeAd = false;
    private boolean appWallEnabled = true;
    private boolean exitEnabled = true;

    public ExitAdShower(Activity activity) {
        this.activity = activity;
    }

    /**
     * With an agent, the exit ends delayMillis after the ad closes; without one it ends at once.
     */
    private void showInterstitialThenFinish(InterstitialAdAgent interstitialAdAgent) {
        if (interstitialAdAgent != null) {
            interstitialAdAgent.addListener(new AdListener2() {
                private void dismissAndFinish() {
                    CustomProgressDialog.dismissAll();
                    ExitAdShower.this.afterExit.run();
                }

                public void onAdUsed() {
                }

                public void onAdLoaded(boolean loaded) {
                }

                public void onAdClosed() {
                    // With the default 2000 ms, the exit completes two seconds after the ad
                    // closes.
                    ExitAdShower.this.handler.postDelayed(new Runnable() {
                        public void run() {
                            dismissAndFinish();
                        }
                    }, (long) ExitAdShower.this.delayMillis);
                }

                public void onAdOpened() {
                    // The progress dialog covers the wait only when there is a delay;
                    // dismissAndFinish closes it.
                    if (ExitAdShower.this.delayMillis > 0) {
                        CustomProgressDialog.show(ExitAdShower.this.activity, ExitAdShower.this.once);
                    }
                }
            });
            interstitialAdAgent.showWithActivity(this.activity);
            return;
        }
        this.afterExit.run();
    }

    /**
     * When exit is false nothing happens, and the user stays. If shown is set or interstitials are
     * off, the interstitial path runs, which ends at once for a null agent; otherwise a rate
     * prompt runs with afterExit.
     */
    private void handleExit(InterstitialAdAgent interstitialAdAgent, boolean result, boolean exit) {
        if (!exit) {
            return;
        }
        if (this.shown || !this.interstitialEnabled) {
            showInterstitialThenFinish(interstitialAdAgent);
        } else {
            RateDialog.showIfNeeded(this.activity, this.useGift, false, this.afterExit);
        }
    }

    /**
     * True only after setShown(true), and then only if ads are not hidden and type 2 is enabled.
     */
    public boolean canShow() {
        return this.shown && !AdConfig.isAdHidden() && AdConfig.isAdTypeEnabled(2, true);
    }

    public void show(InterstitialAdAgent interstitialAdAgent, boolean showAppWall) {
        String message;
        // Debug-only toast when shown is false, giving which condition applies.
        if (Logger.debugToast && !this.shown) {
            if (!this.interstitialEnabled) {
                message = "当前未使用退出插页广告并且不显示退出弹窗!";
            } else if (!AdConfig.isAdTypeEnabled(4, true)) {
                message = "当前未使用退出插页广告并且原生广告也被禁用!";
            } else if (RequestBuilder.getIdCount("ADMOB_NATIVE") == 0) {
                message = "当前未使用退出插页广告并且没有原生广告id!";
            } else {
                message = "当前未使用退出插页广告";
            }
            ToastUtils.showLong(this.activity, message);
        }
        // Hidden ads skip every dialog and end the exit at once.
        if (AdConfig.isAdHidden()) {
            this.afterExit.run();
            return;
        }
        boolean netWorkStatus = NetworkUtils.isNetworkAvailable(this.activity);
        if (WallHelper.isDebug()) {
            Log.i("ExitShower", "con1:" + this.exitEnabled + " con2:" + AdConfig.isExitAdOn() + " con3:" + AdRules.checkExitRule() + " con4:" + netWorkStatus);
        }
        // All four conditions lead to RateDialog2. Otherwise, an agent, disabled interstitials or
        // no network lead to the interstitial path; otherwise a rate prompt. Example: offline with
        // a null agent, afterExit runs immediately.
        if (this.exitEnabled && AdConfig.isExitAdOn() && AdRules.checkExitRule() && netWorkStatus) {
            RateDialog2.showRate(this.activity, (result, exit) -> ExitAdShower.this.handleExit(interstitialAdAgent, result, exit), this.useGift, this.useNativeAd, this.appWallEnabled, this.shown);
        } else if (interstitialAdAgent != null || !this.interstitialEnabled || !netWorkStatus) {
            showInterstitialThenFinish(interstitialAdAgent);
        } else {
            RateDialog.showIfNeeded(this.activity, this.useGift, true, this.afterExit);
        }
    }

    public int getDelay() {
        return this.delayMillis;
    }

    public boolean isUseGift() {
        return this.useGift;
    }

    public boolean isUseNativeAd() {
        return this.useNativeAd;
    }

    public boolean isInterstitialEnabled() {
        return this.interstitialEnabled;
    }

    public boolean isShown() {
        return this.shown;
    }

    public boolean isOnce() {
        return this.once;
    }

    public boolean isExitEnabled() {
        return this.exitEnabled;
    }

    public boolean isAppWallEnabled() {
        return this.appWallEnabled;
    }

    public ExitAdShower setUseGift(boolean useGift) {
        this.useGift = useGift;
        return this;
    }

    public ExitAdShower setUseNativeAd(boolean useNativeAd) {
        this.useNativeAd = useNativeAd;
        return this;
    }

    public ExitAdShower setCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }

    public ExitAdShower setInterstitialEnabled(boolean interstitialEnabled) {
        this.interstitialEnabled = interstitialEnabled;
        return this;
    }

    public ExitAdShower setShown(boolean shown) {
        this.shown = shown;
        return this;
    }
}
