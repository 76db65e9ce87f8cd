// Stand-in for Google Mobile Ads' FullScreenContentCallback (the ad service is not part of this build).
package com.google.android.gms.ads;

/**
 * Events of a shown full-screen ad; each does nothing unless overridden. Without an ad service no
 * full-screen ad loads, so none of them is ever called.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
