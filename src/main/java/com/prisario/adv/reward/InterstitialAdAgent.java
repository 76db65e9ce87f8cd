/*
 * Loads an interstitial through the SDK callback, keeps it, and shows it with a full-screen
 * callback. Through the base adListener, that callback reports showing as opened, and both
 * dismissal and a failed show as closed. Each show is also counted with AdConfig.addShowCount.
 */
package com.prisario.adv.reward;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.prisario.adv.request.AdConfig;
import com.util.library.Logger;

public class InterstitialAdAgent extends BaseAdAgent {
  private InterstitialAd interstitialAd;

  protected InterstitialAdAgent(Context context, String groupName, String admobId, int admobIdIndex, int idCount) {
    super(context, groupName, admobId, admobIdIndex, idCount);
  }

  @Override
  public int getAdType() {
    return 2;
  }

  @Override
  protected void loadAd2(String adId) {
    InterstitialAd.load(getContext(), adId, AdConfig.createAdRequest(),
        new InterstitialAdLoadCallback() {
          @Override
          public void onAdLoaded(InterstitialAd interstitialAd) {
            super.onAdLoaded(interstitialAd);
            // The ad is stored before the listener is told, so a show started from a listener
            // finds it.
            InterstitialAdAgent.this.interstitialAd = interstitialAd;
            adListener.onAdLoaded();
          }

          @Override
          public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            adListener.onAdFailedToLoad(loadAdError);
          }
        });
    if (Logger.debugEnabled) {
      Log.v("InterstitalAdAgent", "loadAdByOrder:" + toString());
    }
  }

  @Override
  protected void clearAd() {
    if (interstitialAd != null) {
      // The callback is detached first so that later events from this ad do not reach the agent
      // after the ad is dropped.
      interstitialAd.setFullScreenContentCallback(null);
      interstitialAd = null;
    }
  }

  @Override
  protected boolean showAd(Activity activity) {
    // An activity is required, so the no-argument show() never shows an interstitial.
    if (interstitialAd != null && activity != null) {
      interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
          super.onAdDismissedFullScreenContent();
          adListener.onAdClosed();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
          super.onAdFailedToShowFullScreenContent(adError);
          // A failed show is reported as closed so the agent does not keep waiting for a
          // dismissal.
          adListener.onAdClosed();
        }

        @Override
        public void onAdShowedFullScreenContent() {
          super.onAdShowedFullScreenContent();
          adListener.onAdOpened();
        }
      });
      interstitialAd.show(activity);
      // Counted when show is called, before the SDK reports whether the ad actually appeared.
      AdConfig.addShowCount(1);
      return true;
    }
    return false;
  }
}
