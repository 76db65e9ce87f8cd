/*
 * Loads a native ad through an AdLoader with unmuted video, stores the result, and hands the ad to
 * the NativeAdsContainer when one is set. Load failures arrive through the base adListener and
 * lead to clearAd. clearAd empties and drops the container and destroys the ad. onRelease only
 * tells the container and does not call release().
 */
package com.prisario.adv.reward;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.request.AdConfig;
import com.util.library.Logger;

public class NativeAdAgent extends BaseAdAgent {
  private AdLoader adLoader;
  private NativeAdsContainer container;
  private NativeAd nativeAd;

  public NativeAdAgent(Context context, String groupName, String admobId, int admobIdIndex,
                       int idCount) {
    super(context, groupName, admobId, admobIdIndex, idCount);
  }

  public void setContainer(NativeAdsContainer container) {
    this.container = container;
  }

  @Override
  public int getAdType() {
    return 4;
  }

  @Override
  protected void loadAd2(String adId) {
    adLoader = new AdLoader.Builder(getContext(), adId)
        .forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
          @Override
          public void onNativeAdLoaded(NativeAd nativeAd) {
            NativeAdAgent.this.nativeAd = nativeAd;
            // notifyLoaded runs first because show() needs STATE_LOADED.
            notifyLoaded(true);
            if (container != null) {
              show();
            }
          }
        })
        .withNativeAdOptions(new NativeAdOptions.Builder()
            // Methods in the NativeAdOptions.Builder class can be
            // used here to specify individual options settings.
            .setVideoOptions(new VideoOptions.Builder()
                .setStartMuted(false)
                .build()
            )
            .build()
        )
        .withAdListener(adListener)
        .build();

    // Every load builds a new AdLoader. The result arrives later through the callbacks above.
    adLoader.loadAd(AdConfig.createAdRequest());

    if (Logger.debugEnabled) {
      Log.v("NativeAdAgent", "loadAdByOrder:" + toString());
    }
  }

  @Override
  protected void notifyLoaded(boolean succeed) {
    super.notifyLoaded(succeed);
    if (!succeed) {
      // A failed load tears down the container and any ad held.
      clearAd();
    }
  }

  @Override
  protected void onRelease() {
    if (container != null) {
      container.onAdReleased();
    }
  }

  @Override
  protected void clearAd() {
    if (container != null) {
      container.removeAllViews();
      container = null;
    }
    if (nativeAd != null) {
      nativeAd.destroy();
      nativeAd = null;
    }
  }

  @Override
  protected boolean showAd(Activity activity) {
    // Both a container and a loaded ad are needed. Returning false keeps the base class from
    // marking the agent used.
    if (container == null || nativeAd == null) {
      if (Logger.debugEnabled) {
        Log.v("NativeAdAgent", "showAd failed!");
      }
      return false;
    }
    if (Logger.debugEnabled) {
      Log.v("NativeAdAgent", "showAd succeed!");
    }
    container.setAd(nativeAd);
    return true;
  }
}
