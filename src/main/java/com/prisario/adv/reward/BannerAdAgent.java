/*
 * Loads an anchored adaptive banner into a fresh AdView whose listener is the base adListener, so
 * load results reach notifyLoaded. A successful load shows the banner at once when a container is
 * set; a failed load clears it. clearAd empties and drops the container and destroys the view.
 * onRelease only tells a BannerAdsContainer and does not call release().
 */
package com.prisario.adv.reward;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.prisario.adv.BannerAdsContainer;
import com.prisario.adv.request.AdConfig;
import com.util.library.ActivityStack;
import com.util.library.Logger;

public class BannerAdAgent extends BaseAdAgent {
  private AdView adView;
  protected ViewGroup container;
  private final int adWidth;

  protected BannerAdAgent(Context context, String groupName, String admobId, int admobIdIndex, int idCount) {
    super(context, groupName, admobId, admobIdIndex, idCount);
    Context activity = ActivityStack.getInstance().getTopActivity();
    // The width in dp is read once: from the top activity when there is one, otherwise from the
    // given context. createAdSize uses it.
    adWidth = (activity != null ? activity : context).getResources().getConfiguration().screenWidthDp;
  }

  public int getAdWidth() {
    return adWidth;
  }

  public void setContainer(ViewGroup container) {
    this.container = container;
  }

  @Override
  public int getAdType() {
    return 1;
  }

  @Override
  protected void loadAd2(String adId) {
    // Each load builds a new AdView. A previous one is torn down only by clearAd.
    adView = new AdView(getContext());
    adView.setAdSize(createAdSize());
    adView.setAdUnitId(adId);
    adView.setAdListener(adListener);
    adView.loadAd(AdConfig.createAdRequest());
    if (Logger.debugEnabled) {
      Log.v("BannerAdAgent", "loadAdByOrder :" + toString());
    }
  }

  @Override
  protected void notifyLoaded(boolean loaded) {
    // The base call comes first because it sets STATE_LOADED, which show() requires.
    super.notifyLoaded(loaded);
    if (loaded) {
      if (container != null) {
        show();
      }
    } else {
      clearAd();
    }
  }

  @Override
  protected void onRelease() {
    if (container instanceof BannerAdsContainer) {
      ((BannerAdsContainer) container).onAdReleased();
    }
  }

  @Override
  protected void clearAd() {
    if (container != null) {
      container.removeAllViews();
      container = null;
    }
    if (adView != null) {
      adView.setAdListener(null);
      adView.destroy();
      adView = null;
    }
  }

  @Override
  public String toString() {
    return super.toString() + " mAdWidth: " + adWidth;
  }

  @Override
  protected boolean showAd(Activity activity) {
    // A view that already has a parent is skipped, because Android refuses to add a child that
    // already has one. The container is emptied first so only this banner remains.
    if (container != null && adView != null && adView.getParent() == null) {
      container.removeAllViews();
      LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      container.addView(adView, lp);
      return true;
    }
    return false;
  }

  protected AdSize createAdSize() {
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
  }
}
