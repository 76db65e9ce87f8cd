package com.prisario.adv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.prisario.adv.dialog.RateDialog2;

import com.prisario.adv.pool.AdmobAdPool;
import com.prisario.adv.request.AdConfig;
import com.prisario.adv.reward.AdListener2;
import com.prisario.adv.reward.AppLifecycleCallbacks;
import com.prisario.adv.reward.BaseAdAgent;
import com.prisario.adv.reward.InterstitialAdAgent;
import com.prisario.adv.shower.AdShower;
import com.prisario.adv.shower.LimitAdShower;
import com.util.library.MarketUtils;

/**
 * The app's entry to its ads: loads them by group name into one pool and hands them to showers.
 */
public class AdManager {
    private static final AdManager instance = new AdManager();
    private final AdmobAdPool adPool = new AdmobAdPool();
    private Application lifecycleApp;
    private boolean initialized;
    private boolean externalLaunch;

    public static AdManager getInstance() {
        return instance;
    }

    /**
     * The Mobile Ads SDK is not part of this build, so there is nothing to start.
     */
    public void initSdk(Context context) {
    }

    /**
     * Takes the app's ad settings and follows its screens, for the ads shown on its return from the
     * background.
     */
    public void init(Context context, AdConfig config) {
        AdConfig.install(context, config);
        Application app = (Application) context.getApplicationContext();
        if (lifecycleApp != app) {
            lifecycleApp = app;
            app.registerActivityLifecycleCallbacks(new AppLifecycleCallbacks());
        }
        initialized = true;
    }

    public void enableDebug() {
        LimitAdShower.debugEnabled = true;
    }

    /**
     * The app was opened from another app (a VIEW intent) rather than from the launcher.
     */
    public boolean isExternalLaunch() {
        return externalLaunch;
    }

    public void setExternalLaunch(boolean externalLaunch) {
        this.externalLaunch = externalLaunch;
    }

    public boolean isAdEnabled() {
        return initialized && AdConfig.isEnabled();
    }

    public AdmobAdPool getAdCache() {
        return adPool;
    }

    public void preloadAds(String... groupNames) {
        for (String groupName : groupNames) {
            loadAd(groupName);
        }
    }

    /**
     * Starts loading an ad of the group unless one is loading or loaded.
     */
    public void loadAd(String groupName) {
        adPool.reloadAd(groupName);
    }

    public boolean isAdLoaded(String groupName) {
        return adPool.isAdReady(groupName);
    }

    /**
     * A shower that may show gets the group's loaded interstitial, if any; one that may not gets
     * none. Either way it decides what happens instead.
     */
    public void showAd(String groupName, AdShower shower) {
        boolean canShow = shower.canShow();
        BaseAdAgent agent = canShow ? adPool.takeAd(groupName) : null;
        shower.show(agent instanceof InterstitialAdAgent ? (InterstitialAdAgent) agent : null, canShow);
    }

    /**
     * Shows the loaded app-open ad over the activity; does nothing when none is loaded.
     */
    public void showAppOpenAd(Activity activity, AdListener2 listener) {
        BaseAdAgent agent = adPool.takeAd("ADMOB_APP_OPEN");
        if (agent != null) {
            if (listener != null) {
                agent.addListener(listener);
            }
            agent.showWithActivity(activity);
        }
    }

    /**
     * Asks the user to rate the app: five stars, with a promoted app when the app wall has one.
     */
    public void rateUs(Activity activity) {
        RateDialog2.showRate(activity, null, false, false, true, false);
    }

    /**
     * After a good rating: the app's page in the store, to leave the rating there.
     */
    public void onRated(Context context) {
        MarketUtils.openMarket(context, MarketUtils.getMarketLink(context.getPackageName()));
    }
}
