package com.prisario.adv.request;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseBooleanArray;

import com.google.android.gms.ads.AdRequest;
import com.prisario.adv.filter.AdActivityFilter;
import com.prisario.appwall.filter.AppWallActivityFilter;

/**
 * The app's ad settings (built fluently and handed to AdManager.init) and the ad state the ad
 * classes read and report through the static members. The app has no purchase that removes ads.
 */
public class AdConfig {
    private static AdConfig current = new AdConfig();
    private static SharedPreferences prefs;
    private static boolean adRequestEnabled = true;
    private static boolean appOpenAdShowing;
    private static boolean exitShowing;
    private static boolean exitAdShown;
    private static boolean enterAdExecuted;
    private static boolean rateDialogShowing;
    private static int showCount;
    private static int showAttempts;
    private static int openCount;

    private boolean testMode;
    private final SparseBooleanArray adEnabled = new SparseBooleanArray();
    private AppWallActivityFilter appWallFilter = activity -> true;
    private AdActivityFilter adFilter = activity -> true;

    public AdConfig setTestMode(boolean testMode) {
        this.testMode = testMode;
        return this;
    }

    /**
     * @param type an ad type of AdmobIdGroup
     */
    public AdConfig setAdEnabled(int type, boolean enabled) {
        adEnabled.put(type, enabled);
        return this;
    }

    public AdConfig setAppWallFilter(AppWallActivityFilter filter) {
        this.appWallFilter = filter;
        return this;
    }

    public AdConfig setAdFilter(AdActivityFilter filter) {
        this.adFilter = filter;
        return this;
    }

    /**
     * Makes config the one the static members read; the rating is kept in the app's preferences.
     */
    public static void install(Context context, AdConfig config) {
        current = config;
        prefs = context.getApplicationContext().getSharedPreferences("prisario_ad_config", Context.MODE_PRIVATE);
    }

    public static AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static boolean isPurchased() {
        return false;
    }

    /**
     * Ads are hidden once paid for, or while ad requests are turned off (after a good rating).
     */
    public static boolean isAdHidden() {
        return isPurchased() || !adRequestEnabled;
    }

    public static boolean isEnabled() {
        return !isAdHidden();
    }

    public static void setAdRequestEnabled(boolean enabled) {
        adRequestEnabled = enabled;
    }

    public static boolean isTestIdEnabled() {
        return current.testMode;
    }

    public static boolean isAdTypeEnabled(int type, boolean defaultValue) {
        return current.adEnabled.get(type, defaultValue);
    }

    public static AdActivityFilter getAppOpenFilter() {
        return current.adFilter;
    }

    public static AppWallActivityFilter getAppWallFilter() {
        return current.appWallFilter;
    }

    /**
     * The app sets no time of its own between app-open ads, so AdRules' interval applies.
     */
    public static long getAppOpenInterval() {
        return 0;
    }

    public static boolean isFullScreenAdShowing() {
        return appOpenAdShowing || exitShowing;
    }

    public static void setAppOpenAdShowing(boolean showing) {
        appOpenAdShowing = showing;
    }

    /**
     * Set while an interstitial shows over an activity that finishes; an app screen resuming ends it.
     */
    public static void setExitShowing(boolean showing) {
        exitShowing = showing;
    }

    public static void onAppResumed() {
        exitShowing = false;
    }

    /**
     * The exit dialog with its ads shows once per run, and not while ads are hidden.
     */
    public static boolean isExitAdOn() {
        return !exitAdShown && !isAdHidden();
    }

    public static void onExitAdShown() {
        exitAdShown = true;
    }

    public static boolean isEnterAdExecuted() {
        return enterAdExecuted;
    }

    /**
     * An enter ad was offered on the activity.
     */
    public static void onShowActivity(Activity activity) {
        enterAdExecuted = true;
    }

    /**
     * Counts of interstitials shown, show attempts and ads opened in this run.
     */
    public static void addShowCount(int count) {
        showCount += count;
    }

    public static void recordShowAttempt() {
        showAttempts++;
    }

    public static void recordAdOpened(int type) {
        openCount++;
    }

    /**
     * No rate dialog over another one, nor once the user has rated the app well.
     */
    public static boolean canShowRateDialog() {
        return !rateDialogShowing && prefs.getInt("rate_state", 0) != 1;
    }

    public static void onRateDialogShown() {
        rateDialogShowing = true;
    }

    public static void onRateDialogDismissed() {
        rateDialogShowing = false;
    }

    public static void onRateSuccess() {
        prefs.edit().putInt("rate_state", 1).apply();
    }

    public static void onRateDeclined() {
        prefs.edit().putInt("rate_state", 2).apply();
    }
}
