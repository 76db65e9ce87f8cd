/*
 * Shows a gift page without a poster. getLayoutId picks the compact or full text layout, and
 * bindViews fills title, formatted description and icon from the gift, then routes clicks on six
 * views to GiftPageView's shared handler. GiftPageView.create uses this class whenever no poster
 * bitmap is available.
 */
package com.prisario.appwall.giftview;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import tool.app.safe.applocker.R;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.image.ImageLoader;
import com.prisario.appwall.util.GiftUtils;

public class TextGiftPageView extends GiftPageView {

    public TextGiftPageView(Activity activity, GiftEntity gift, boolean compact) {
        super(activity, gift, compact);
    }

    @Override
    public int getLayoutId() {
        return compact ? R.layout.activity_gift_compact : R.layout.activity_gift;
    }

    @Override
    public void bindViews() {
        // Views are looked up in the activity, so its content must already be the layout from
        // getLayoutId before this runs.
        ImageView image_icon_main_activity = activity.findViewById(R.id.gift_icon);
        TextView text_title_main_activity = activity.findViewById(R.id.gift_title);
        TextView text_desp_main_activity = activity.findViewById(R.id.gift_description);

        text_title_main_activity.setText(gift.getTitle());
        text_desp_main_activity.setText(GiftUtils.formatDescription(activity, gift.getDescription()));

        ImageLoader.display(image_icon_main_activity, gift.getIconPath());

        image_icon_main_activity.setOnClickListener(this);
        text_title_main_activity.setOnClickListener(this);
        text_desp_main_activity.setOnClickListener(this);
        activity.findViewById(R.id.gift_download).setOnClickListener(this);
        activity.findViewById(R.id.gift_close).setOnClickListener(this);
        activity.findViewById(R.id.gift_content).setOnClickListener(this);
    }

}
