/*
 * Drives one app-open ad unit. loadAd2 requests a portrait ad, and the load callback stores it and
 * stamps loadedTime2. showAd attaches a full-screen callback before showing. That callback sets
 * AdConfig's app-open showing flag and reports opened or closed to the base adListener, so
 * BaseAdAgent's state and listeners follow the ad. getState applies two time limits to the stored
 * state without changing it.
 */
package com.prisario.adv.reward;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.prisario.adv.request.AdConfig;
import com.util.library.Logger;

public class AppOpenAdAgent extends BaseAdAgent {
  private AppOpenAd appOpenAd;
  private long loadedTime2;
  /**
   * Stamped by setState(STATE_LOADING) and again in loadAd2. getState compares against it to end a
   * load that never answered.
   */
  private long lastLoadTime;
  private final AppOpenLoadCallback loadCallback = new AppOpenLoadCallback();

  protected AppOpenAdAgent(Context context, String groupName, String admobId, int admobIdIndex, int idCount) {
    super(context, groupName, admobId, admobIdIndex, idCount);
  }

  @Override
  public int getState() {
    // Only the reported value changes. For example, an ad loaded more than 14400000 ms ago reads
    // as STATE_FAILED, so showWithActivity, which needs STATE_LOADED, will not show it, and
    // addListener reports a failure.
    int state = super.getState();
    long durationLimit;
    if (state == STATE_LOADING) {
      durationLimit = 5 * 60 * 1000;
      if (SystemClock.elapsedRealtime() - lastLoadTime > durationLimit) {
        // 加载超过5分钟视为失败
        return STATE_FAILED;
      }
    } else if (state == STATE_LOADED) {
      durationLimit = 4 * 60 * 60 * 1000;
      if (SystemClock.elapsedRealtime() - loadedTime2 > durationLimit) {
        // 加载成功超过4小时视为失效
        return STATE_FAILED;
      }
    }
    return state;
  }

  @Override
  public int getAdType() {
    // This matches case 6 in BaseAdAgent.create, and it is the type passed to
    // AdConfig.recordAdOpened when the ad opens.
    return 6;
  }

  @Override
  protected void loadAd2(String adId) {
    lastLoadTime = SystemClock.elapsedRealtime();
    AppOpenAd.load(getContext(), adId, AdConfig.createAdRequest(), AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
        loadCallback);
    if (Logger.debugEnabled) {
      Log.v("AppOpenAdAgent", "loadAdByOrder:" + toString());
    }
  }

  @Override
  protected void clearAd() {
    if (appOpenAd != null) {
      appOpenAd = null;
    }
  }

  @Override
  public void setState(int state) {
    if (state == STATE_LOADING) {
      lastLoadTime = SystemClock.elapsedRealtime();
    }
    super.setState(state);
  }

  @Override
  protected boolean showAd(Activity activity) {
    // Both a loaded ad and an activity are required, so show(), which passes null, never shows
    // this format. Returning false keeps the base class from marking the agent used.
    if (appOpenAd != null && activity != null) {
      AdConfig.setAppOpenAdShowing(true);
      appOpenAd.setFullScreenContentCallback(new AppOpenCallback());
      appOpenAd.show(activity);
      return true;
    }
    return false;
  }

  private class AppOpenCallback extends FullScreenContentCallback {
    @Override
    public void onAdDismissedFullScreenContent() {
      AdConfig.setAppOpenAdShowing(false);
      adListener.onAdClosed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
      AdConfig.setAppOpenAdShowing(false);
      // A failed show is reported as closed, so the agent does not stay in the opened state.
      adListener.onAdClosed();
    }

    @Override
    public void onAdShowedFullScreenContent() {
      AdConfig.setAppOpenAdShowing(true);
      adListener.onAdOpened();
    }
  }

  private class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {
    @Override
    public void onAdLoaded(AppOpenAd appOpenAd) {
      // Stamped before the listener is notified, so the four-hour limit in getState counts from
      // this load.
      loadedTime2 = SystemClock.elapsedRealtime();
      AppOpenAdAgent.this.appOpenAd = appOpenAd;
      adListener.onAdLoaded();
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
      adListener.onAdFailedToLoad(loadAdError);
    }
  }

}
