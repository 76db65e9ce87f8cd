package com.prisario.adv.dialog.layout;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisario.appwall.AppWall;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.image.ImageLoader;

import tool.app.safe.applocker.R;

/**
 * A card with a promoted app; a tap starts it or opens it in the store.
 */
public class GiftRateLayout extends RateLayout implements View.OnClickListener {
    private final GiftEntity gift;

    public GiftRateLayout(Activity activity, GiftEntity gift) {
        super(activity);
        this.gift = gift;
    }

    @Override
    public View createView(boolean landscape) {
        View card = activity.getLayoutInflater().inflate(R.layout.rate_layout_gift, null);
        ImageLoader.display((ImageView) card.findViewById(R.id.gift_icon), gift.getIconPath());
        ((TextView) card.findViewById(R.id.gift_name)).setText(gift.getTitle());
        ((TextView) card.findViewById(R.id.gift_description)).setText(gift.getDescription());
        card.setOnClickListener(this);
        card.findViewById(R.id.gift_action).setOnClickListener(this);
        return card;
    }

    @Override
    public void onClick(View v) {
        AppWall.getInstance().openGift(gift);
    }
}
