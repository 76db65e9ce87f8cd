package com.prisario.lock.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prisario.adv.request.AdConfig;
import com.prisario.adv.AdManager;
import com.prisario.adv.filter.AdActivityFilter;
import com.prisario.adv.shower.ActivityFinishShower;
import com.prisario.adv.shower.ExitAdShower;
import com.prisario.adv.shower.LimitAdShower;
import com.prisario.appwall.AppWall;
import com.prisario.appwall.AppWallConfig;
import com.prisario.appwall.filter.AppWallActivityFilter;
import com.prisario.lock.filter.LockPolicyManager;
import com.util.library.Logger;

/**
 * Static helpers that set up the ad and app-wall SDKs and show the app's interstitials.
 */
public class LockAdHelper {

    private static boolean adShown;

    public static void handleViewIntent(Intent intent) {
        // A VIEW intent marks the launch as external for the ad manager; the flag is set only once
        // and cleared when the exit ad is shown.
        if (intent != null && "android.intent.action.VIEW".equals(intent.getAction())) {
            if (!com.prisario.adv.AdManager.getInstance().isExternalLaunch()) {
                com.prisario.adv.AdManager.getInstance().setExternalLaunch(true);
            }
        }
    }

    public static void initialize(Context context) {
        AdManager.getInstance().initSdk(context);
    }

    /**
     * The app wall is set up before the ad config, whose filters let the current lock policy
     * decide per activity whether ads or the wall may show.
     */
    public static void prepare(Context context) {
        AppWall.getInstance().init(context,
                new AppWallConfig()
                        .setTestMode(false)
        );
        // The numbers passed to setAdEnabled are ad-type ids of the ad library; 6 is switched off
        // here and 4 and 2 are switched on.
        AdConfig adParam = new AdConfig()
                .setTestMode(false)
                .setAdEnabled(6, false).setAdEnabled(4, true).setAdEnabled(2, true)
                .setAppWallFilter(new AppWallActivityFilter() {
                    @Override
                    public boolean accept(Activity activity) {
                        return LockPolicyManager.getInstance().getPolicy().allowAppWall(activity);
                    }
                })
                .setAdFilter(new AdActivityFilter() {
                    @Override
                    public boolean accept(Activity activity) {
                        return LockPolicyManager.getInstance().getPolicy().allowAd(activity);
                    }
                });

        AdManager.getInstance().init(context, adParam);
        // These names must match the ones used in the showAd calls below for those ads to be
        // preloaded.
        AdManager.getInstance().preloadAds("ADMOB_INTERSTITIAL_MAIN", "ADMOB_BANNER", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_NATIVE", "ADMOB_APP_OPEN");

        // 日志信息
        if (Logger.debugEnabled) {
            AdManager.getInstance().enableDebug();
        }
    }

    public static void setAdShown(boolean shown) {
        adShown = shown;
    }

    /**
     * Shows the main interstitial; onCloseCallback runs when the ad closes and the activity is
     * finished then.
     */
    public static void runAfterStartup(Activity activity, Runnable onCloseCallback) {
        setAdShown(false);

        AdManager.getInstance().showAd(
                "ADMOB_INTERSTITIAL_MAIN",
                new ActivityFinishShower(activity)
                        .setFinishOnClose(true)
                        .setEnabled(false)
                        .setCallback(onCloseCallback)
        );
    }

    /**
     * Shows the exit ad with interstitial only, then clears the external-launch flag for the next
     * session.
     */
    public static void runBeforeExit(Activity activity, Runnable onCloseCallback) {
        setAdShown(false);

        AdManager.getInstance().showAd(
                "ADMOB_INTERSTITIAL_EXIT",
                new ExitAdShower(activity)
                        .setUseGift(false)
                        .setUseNativeAd(false)
                        .setShown(false)
                        .setInterstitialEnabled(true)
                        .setCallback(onCloseCallback)
        );

        AdManager.getInstance().setExternalLaunch(false);
    }

    /**
     * Shows the features interstitial, allowing at most 3 showings on the main page and 2
     * elsewhere.
     */
    public static void showFeaturesInterstitial(Activity activity, boolean isMainPage, Runnable onCloseCallback) {
        AdManager.getInstance().showAd(
                "ADMOB_INTERSTITIAL_FEATURES",
                new LimitAdShower(activity, "weather", isMainPage ? "main" : "extra")
                        .setLimitEnabled(false)
                        .setShowAppWall2(false)
                        .setMaxCount(isMainPage ? 3 : 2)
                        .setCloseCallback2(onCloseCallback)
        );
    }
}
