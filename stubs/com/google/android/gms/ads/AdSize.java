// Stand-in for Google Mobile Ads' AdSize (the ad service is not part of this build).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A banner size; nothing reads it, as no banner ever loads.
 */
public class AdSize {
    private AdSize() {
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
