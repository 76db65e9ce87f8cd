package com.prisario.adv.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.util.library.ActivityStack;

/**
 * The rules that space the app's ads: the time between app-open ads, the skipped attempts before a
 * feature interstitial, and whether the exit dialog still asks for a rating. No rule server is part
 * of this build, so the rules are these defaults and the user's rating.
 */
public class AdRules {
    private static final long APP_OPEN_INTERVAL = 30 * 1000;

    private static SharedPreferences getPreferences() {
        return ActivityStack.getInstance().getApplication()
                .getSharedPreferences("prisario_ad_rules", Context.MODE_PRIVATE);
    }

    /**
     * Milliseconds the app must have been away before an app-open ad shows on its return.
     */
    public static long getAppOpenInterval() {
        return APP_OPEN_INTERVAL;
    }

    /**
     * How many attempts at a placement pass without an ad; no rule changes the app's own number.
     */
    public static int getLimit(String placement, String type, int defaultLimit) {
        return defaultLimit;
    }

    /**
     * The exit dialog asks for a rating until the user has rated the app well.
     */
    public static boolean checkExitRule() {
        return !getPreferences().getBoolean("rate_result", false);
    }

    /**
     * Saves the outcome of a rating: true for four or five stars, false for a declined one.
     */
    public static void setRateResult(boolean rated) {
        getPreferences().edit().putBoolean("rate_result", rated).apply();
    }
}
