/*
 * Adapts a Google Mobile Ads RewardedInterstitialAd to BaseAdAgent, in the same way as the plain
 * rewarded agent but with type code 7. loadAd2 starts an asynchronous load, stores the delivered
 * ad and relays success or failure to adListener. showAd installs a FullScreenContentCallback and
 * then shows the ad with a reward listener, and clearAd detaches that callback and forgets the ad.
 * rewardState is 0 until the ad is shown, 1 once it is on screen, and 2 after the user earns the
 * reward.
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
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.prisario.adv.request.AdConfig;
import com.util.library.Logger;

public class RewardedInterstitialAdAgent extends BaseAdAgent {
    private RewardedInterstitialAd rewardedInterstitialAd;
    private int rewardState = 0;

    protected RewardedInterstitialAdAgent(Context context, String title, String adId, int interval, int showInterval) {
        super(context, title, adId, interval, showInterval);
    }

    @Override
    public int getAdType() {
        // Type code that separates this agent from the plain rewarded one, which returns 5.
        return 7;
    }

    @Override
    protected void loadAd2(String adId) {
        // This only issues the request; the callback below runs later, so the log that follows
        // never reflects the load result.
        RewardedInterstitialAd.load(getContext(), adId,
                AdConfig.createAdRequest(), new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd ad) {
                        super.onAdLoaded(ad);
                        // Assigned before adListener hears of it, so an immediate showAd call
                        // inside the listener can succeed.
                        rewardedInterstitialAd = ad;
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
        if (rewardedInterstitialAd != null) {
            // Clearing the callback first keeps a discarded ad from sending late events to
            // adListener.
            rewardedInterstitialAd.setFullScreenContentCallback(null);
            rewardedInterstitialAd = null;
        }
    }

    @Override
    protected boolean showAd(Activity activity) {
        if (Logger.debugEnabled) {
            Log.e("RewardAdAgent", "showAd:11111");
        }

        // With no loaded ad or no activity, nothing is shown and false is returned; true does not
        // guarantee that the ad displayed.
        if (rewardedInterstitialAd == null || activity == null) {
            return false;
        }
        if (Logger.debugEnabled) {
            Log.e("RewardAdAgent", "showAd:2222");
        }
        // The callback is attached before show, so events raised while showing are not missed.
        rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                adListener.onAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // Failure to show is reported as a close, so callers waiting for onAdClosed are
                // released even when the ad never appeared.
                adListener.onAdClosed();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                rewardState = 1;
                adListener.onAdOpened();
            }
        });
        rewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                if (Logger.debugEnabled) {
                    Log.e("RewardAdAgent", "onUserEarnedReward:");
                }
                // Only the reward callback sets 2; a user who dismisses early leaves the state at
                // 1.
                rewardState = 2;
            }
        });
        return true;
    }

}
