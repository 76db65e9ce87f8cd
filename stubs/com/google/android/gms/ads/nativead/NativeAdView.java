// Stand-in for Google Mobile Ads' NativeAdView, the view a native ad is laid out in (the ad service
// is not part of this build).
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public void setNativeAd(NativeAd nativeAd) {
    }
}
