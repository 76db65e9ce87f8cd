/*
 * Adapts a Google Mobile Ads RewardedAd to BaseAdAgent. loadAd2 requests an ad asynchronously,
 * keeps the loaded instance and forwards load results to the inherited adListener. showAd attaches
 * a full-screen callback before displaying the ad, and clearAd detaches it and drops the ad.
 * rewardState goes from 0 to 1 when the ad appears and to 2 when the reward callback fires.
 */
package com.prisario.adv.reward;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.prisario.adv.request.AdConfig;
import com.util.library.Logger;

public class RewardedAdAgent extends BaseAdAgent {

    private RewardedAd rewardedAd;
    private int rewardState = 0;

    protected RewardedAdAgent(Context context, String title, String adId, int interval, int showInterval) {
        super(context, title, adId, interval, showInterval);
    }

    @Override
    public int getAdType() {
        // Fixed type code for this agent; the rewarded-interstitial agent returns 7.
        return 5;
    }

    @Override
    protected void loadAd2(String adId) {
        // The load is asynchronous, so the debug log below runs as soon as the request is sent,
        // before any result arrives.
        RewardedAd.load(getContext(), adId,
                AdConfig.createAdRequest(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        super.onAdLoaded(ad);
                        // The ad is stored before the listener is notified, so a listener that
                        // calls showAd straight away finds it.
                        rewardedAd = ad;
                        adListener.onAdLoaded();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        adListener.onAdFailedToLoad(loadAdError);
                    }
                });
        if (Logger.debugEnabled)
            Log.v("RewardAdAgent", "loadAdByOrder:" + toString());

    }

    @Override
    protected void clearAd() {
        if (rewardedAd != null) {
            // The callback is detached so that a dropped ad no longer reports close or open events
            // to adListener.
            rewardedAd.setFullScreenContentCallback(null);
            rewardedAd = null;
        }
    }

    @Override
    protected boolean showAd(Activity activity) {
        if (Logger.debugEnabled) {
            Log.e("RewardAdAgent", "showAd:11111");
        }

        // Returns false without touching the ad when nothing is loaded or there is no activity. A
        // true result means only that display was requested.
        if (rewardedAd == null || activity == null) {
            return false;
        }
        if (Logger.debugEnabled) {
            Log.e("RewardAdAgent", "showAd:2222");
        }
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                // Both a normal dismissal and a failure to show report onAdClosed, so the listener
                // sees a close in either case.
                adListener.onAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                adListener.onAdClosed();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                rewardState = 1;
                adListener.onAdOpened();
            }
        });
        rewardedAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                if (Logger.debugEnabled) {
                    Log.e("RewardAdAgent", "onUserEarnedReward:");
                }
                // Set only from the reward callback, which can run before the ad is dismissed.
                rewardState = 2;
            }
        });
        return true;
    }

}
