package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.prisario.adv.pool.AdmobAdPool;
import com.prisario.adv.request.AdRequestManager;
import com.prisario.adv.reward.BaseAdAgent;
import com.prisario.adv.reward.NativeAdAgent;

/**
 * A place in a layout for a native ad of the group "ADMOB_NATIVE".
 */
public class NativeAdsContainer extends FrameLayout {
    private final AdmobAdPool.LoadCallback callback = this::onAdReady;
    private OnNativeViewChangedListener listener;
    private NativeAdAgent agent;
    private boolean loaded;

    public NativeAdsContainer(Context context) {
        super(context);
    }

    public NativeAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnNativeViewChangedListener(OnNativeViewChangedListener listener) {
        this.listener = listener;
    }

    /**
     * An ad was asked for (and not released since).
     */
    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Asks for an ad; it shows here as soon as one is ready.
     */
    public void load() {
        loaded = true;
        AdRequestManager.request(this, callback);
    }

    /**
     * Shows an ad only if one is ready now.
     */
    public void fillAds() {
        AdManager.getInstance().getAdCache().fetchAd("ADMOB_NATIVE", true, callback);
    }

    private void onAdReady(BaseAdAgent ready) {
        AdRequestManager.remove(this);
        clearAds();
        agent = (NativeAdAgent) ready;
        agent.setContainer(this);
        agent.show();
    }

    /**
     * Called by the agent that shows its ad here.
     */
    public void setAd(NativeAd nativeAd) {
        removeAllViews();
        NativeAdView adView = new NativeAdView(getContext());
        addView(adView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if (listener != null) {
            listener.onNativeViewChanged(adView);
        }
        adView.setNativeAd(nativeAd);
    }

    /**
     * Takes the shown ad away.
     */
    public void clearAds() {
        if (agent != null) {
            NativeAdAgent shown = agent;
            agent = null;
            shown.release();
        }
        removeAllViews();
        if (listener != null) {
            listener.onNativeViewChanged(null);
        }
    }

    /**
     * Gives up the ad shown or awaited here.
     */
    public void release() {
        loaded = false;
        AdRequestManager.remove(this);
        clearAds();
    }

    /**
     * The shown ad was closed.
     */
    public void onAdReleased() {
        release();
    }

    public interface OnNativeViewChangedListener {
        /**
         * @param nativeAdView the ad's view, null when the ad went away
         */
        void onNativeViewChanged(NativeAdView nativeAdView);
    }
}
