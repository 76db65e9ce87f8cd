package com.prisario.appwall.core.config;

/**
 * The settings of each place that shows gifts ("banner", "carousel", "dialog", "interstitial",
 * "rate"). The promotion service sends none in this build, so every place has the defaults:
 * each app once per round, no pinned app, no limit on candidates.
 */
public class StrategyConfig {

    /**
     * How many candidates a place considers; negative for no limit.
     */
    public static int getMaxCount(String place) {
        return -1;
    }

    /**
     * The list position of the app a place puts first; -1 for none.
     */
    public static int getPinnedIndex(String place) {
        return -1;
    }

    /**
     * How often a place shows an app per round; 0 turns the place off.
     */
    public static int getRepeatCount(String place) {
        return 1;
    }
}
