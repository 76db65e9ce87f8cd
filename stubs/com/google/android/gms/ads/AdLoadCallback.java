// Stand-in for Google Mobile Ads' AdLoadCallback, the base of the full-screen ads' load callbacks
// (the ad service is not part of this build).
package com.google.android.gms.ads;

/**
 * Told the outcome of a full-screen ad load; both methods do nothing unless overridden.
 */
public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
