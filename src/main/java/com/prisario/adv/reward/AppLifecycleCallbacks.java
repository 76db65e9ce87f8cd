/*
 * Each time an activity starts, decides whether the app has been away long enough to show an
 * app-open ad or the app wall. It measures the time since the last activity create, start, pause
 * or stop. One instance serves all activities, so justCreated and lastActiveTime are shared: a
 * creation marks the next start as part of a launch and skips the check. A start after more than
 * 60 s also reloads expired cached ads, and destroyed activities have their progress and rate
 * dialogs dismissed.
 */
package com.prisario.adv.reward;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;

import com.prisario.adv.AdManager;
import com.prisario.adv.dialog.CustomProgressDialog;
import com.prisario.adv.dialog.RateDialog2;
import com.prisario.adv.request.AdConfig;
import com.prisario.adv.config.AdRules;
import com.prisario.adv.shower.LimitAdShower;
import com.prisario.appwall.AppWall;
import com.prisario.appwall.display.AppWallDisplay;

public class AppLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
  private boolean justCreated;
  private long lastActiveTime;

  @Override
  public void onActivityCreated(Activity activity, Bundle bundle) {
    justCreated = true;
    lastActiveTime = SystemClock.elapsedRealtime();
  }

  @Override
  public void onActivityStarted(Activity activity) {
    long currentTime = SystemClock.elapsedRealtime();
    if (justCreated) {
      justCreated = false;
    } else {
      // This counts from the latest pause or stop, so a return from the background measures the
      // whole time away.
      long duration = currentTime - lastActiveTime;
      // The larger interval wins: with 30000 and 10000, the app must be away at least 30000 ms.
      long durationLimit = Math.max(AdConfig.getAppOpenInterval(), AdRules.getAppOpenInterval());
      if (duration >= durationLimit && !AdConfig.isFullScreenAdShowing() && !AppWallDisplay.isShowing()) {
        boolean showAppOpenDone = false;
        if (AdConfig.getAppOpenFilter().accept(activity)) {
          if (AdManager.getInstance().isAdLoaded("ADMOB_APP_OPEN")) {
            LimitAdShower.setIntervalCount(0);
            AdManager.getInstance().showAppOpenAd(activity, null);
            showAppOpenDone = true;
          } else {
            // When the ad is not loaded yet, a load starts so that a later return can show it.
            AdManager.getInstance().loadAd("ADMOB_APP_OPEN");
          }
        }

        // The app wall is the fallback whenever no app-open ad was shown, whether the filter
        // refused the activity or the ad was not loaded.
        if (!showAppOpenDone && AdConfig.getAppWallFilter().accept(activity)) {
          AppWall.getInstance().show(activity, null);
        }
      }

      // 距上次活动超过60s时回收缓存
      if (duration > 60 * 1000) {
        AdManager.getInstance().getAdCache().reloadExpiredAds();
      }
    }

    // The time is stamped even when ads were skipped, so the next gap counts from this start.
    lastActiveTime = currentTime;
  }

  @Override
  public void onActivityResumed(Activity activity) {
    AdConfig.onAppResumed();
  }

  @Override
  public void onActivityPaused(Activity activity) {
    lastActiveTime = SystemClock.elapsedRealtime();
  }

  @Override
  public void onActivityStopped(Activity activity) {
    lastActiveTime = SystemClock.elapsedRealtime();
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    CustomProgressDialog.dismissForActivity(activity);
    RateDialog2.dismissForActivity(activity);
  }

}
