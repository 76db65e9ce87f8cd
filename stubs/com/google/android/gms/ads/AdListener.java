// Stand-in for Google Mobile Ads' AdListener (the ad service is not part of this build).
package com.google.android.gms.ads;

/**
 * Events of a banner or native ad load; each does nothing unless overridden.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
