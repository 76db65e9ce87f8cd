package com.prisario.adv.dialog.layout;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.appwall.GiftEntity;

/**
 * The ad card and the promoted app's card, side by side in landscape, one above the other else.
 */
public class AdGiftRateLayout extends RateLayout {
    private final AdRateLayout adLayout;
    private final GiftRateLayout giftLayout;

    public AdGiftRateLayout(Activity activity, GiftEntity gift) {
        super(activity);
        adLayout = new AdRateLayout(activity);
        giftLayout = new GiftRateLayout(activity, gift);
    }

    @Override
    public View createView(boolean landscape) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(landscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        int width = landscape ? 0 : LinearLayout.LayoutParams.MATCH_PARENT;
        float weight = landscape ? 1 : 0;
        layout.addView(adLayout.createView(landscape),
                new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
        layout.addView(giftLayout.createView(landscape),
                new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT, weight));
        return layout;
    }
}
