package com.prisario.adv.request;

import com.prisario.adv.AdManager;
import com.prisario.adv.NativeAdsContainer;
import com.prisario.adv.pool.AdmobAdPool;

import java.util.HashMap;
import java.util.Map;

/**
 * The native ad requests of containers still waiting for an ad.
 */
public class AdRequestManager {
    private static final String NATIVE_GROUP = "ADMOB_NATIVE";
    private static final Map<NativeAdsContainer, AdmobAdPool.LoadCallback> REQUESTS = new HashMap<>();

    /**
     * Waits for a native ad for the container; a ready one comes at once.
     */
    public static void request(NativeAdsContainer container, AdmobAdPool.LoadCallback callback) {
        REQUESTS.put(container, callback);
        AdManager.getInstance().getAdCache().fetchAd(NATIVE_GROUP, false, callback);
    }

    /**
     * Stops waiting for the container, so an ad loaded later goes elsewhere.
     */
    public static void remove(NativeAdsContainer container) {
        AdmobAdPool.LoadCallback callback = REQUESTS.remove(container);
        if (callback != null) {
            AdManager.getInstance().getAdCache().removeCallback(NATIVE_GROUP, callback);
        }
    }
}
