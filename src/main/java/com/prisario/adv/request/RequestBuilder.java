package com.prisario.adv.request;

import com.prisario.appwall.AppWall;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad groups the app asks for by name. The app's own ad units are not in its sources: Google's
 * published sample units fill the groups (and no ad service answers them in this build).
 */
public class RequestBuilder {
    private static final Map<String, AdmobIdGroup> GROUPS = new HashMap<>();

    static {
        String interstitial = "ca-app-pub-3940256099942544/1033173712";
        GROUPS.put("ADMOB_BANNER", new AdmobIdGroup(1, "ca-app-pub-3940256099942544/9214589741"));
        GROUPS.put("ADMOB_INTERSTITIAL_MAIN", new AdmobIdGroup(2, interstitial));
        GROUPS.put("ADMOB_INTERSTITIAL_FEATURES", new AdmobIdGroup(2, interstitial));
        GROUPS.put("ADMOB_INTERSTITIAL_EXIT", new AdmobIdGroup(2, interstitial));
        GROUPS.put("ADMOB_NATIVE", new AdmobIdGroup(4, "ca-app-pub-3940256099942544/2247696110"));
        GROUPS.put("ADMOB_APP_OPEN", new AdmobIdGroup(6, "ca-app-pub-3940256099942544/9257395921"));
    }

    /**
     * Null for a name the app has no group for.
     */
    public static AdmobIdGroup getGroup(String groupName) {
        return GROUPS.get(groupName);
    }

    public static int getIdCount(String groupName) {
        AdmobIdGroup group = GROUPS.get(groupName);
        return group == null ? 0 : group.getItems().size();
    }

    public static boolean hasAdId(String groupName) {
        return getIdCount(groupName) > 0;
    }

    /**
     * Whether a promoted app of the app wall may take the place of an ad that is missing.
     */
    public static boolean isGiftEnabled() {
        return AppWall.getInstance().getConfig().isAppWallEnabled();
    }
}
