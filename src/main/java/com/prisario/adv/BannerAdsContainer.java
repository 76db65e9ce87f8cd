package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A place in a layout for a banner ad.
 */
public class BannerAdsContainer extends FrameLayout {

    public BannerAdsContainer(Context context) {
        super(context);
    }

    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The banner shown here was closed.
     */
    public void onAdReleased() {
        removeAllViews();
    }
}
