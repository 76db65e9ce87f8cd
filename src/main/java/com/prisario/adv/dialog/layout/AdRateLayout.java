package com.prisario.adv.dialog.layout;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.adv.NativeAdsContainer;

import tool.app.safe.applocker.R;

/**
 * A card with the native ad that is ready; the same card serves both orientations.
 */
public class AdRateLayout extends RateLayout {
    private View card;

    public AdRateLayout(Activity activity) {
        super(activity);
    }

    @Override
    public View createView(boolean landscape) {
        if (card == null) {
            card = activity.getLayoutInflater().inflate(R.layout.rate_layout_ad, null);
            ((NativeAdsContainer) card.findViewById(R.id.rate_ad_container)).fillAds();
        } else if (card.getParent() != null) {
            ((ViewGroup) card.getParent()).removeView(card);
        }
        return card;
    }
}
