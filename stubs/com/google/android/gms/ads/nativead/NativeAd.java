// Stand-in for Google Mobile Ads' NativeAd (the ad service is not part of this build).
package com.google.android.gms.ads.nativead;

/**
 * A loaded native ad. Without an ad service AdLoader never hands one out.
 */
public abstract class NativeAd {
    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
