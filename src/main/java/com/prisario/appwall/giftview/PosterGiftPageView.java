/*
 * Shows a gift page with a poster image. getLayoutId picks the compact or full poster layout.
 * bindViews fills poster, icon, title and description, tunes the poster layout and text spacing to
 * the screen shape, and sends clicks on seven views to the shared handler in GiftPageView. The
 * bitmap arrives through the constructor, so nothing here loads it.
 */
package com.prisario.appwall.giftview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import tool.app.safe.applocker.R;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.image.ImageLoader;
import com.prisario.appwall.util.GiftUtils;
import com.prisario.appwall.view.GiftPosterView;
import com.util.library.DensityUtil;
import com.util.library.DisplayUtil;

public class PosterGiftPageView extends GiftPageView {
    /**
     * Bitmap handed in by GiftPageView.create and shown unchanged in bindViews.
     */
    private Bitmap poster;

    public PosterGiftPageView(Activity activity, GiftEntity gift, boolean compact, Bitmap bitmap) {
        super(activity, gift, compact);
        this.poster = bitmap;
    }

    @Override
    public int getLayoutId() {
        return compact ? R.layout.activity_gift_poster_compact : R.layout.activity_gift_poster;
    }

    // 根据分辨率，调整海报图
    private void adjustPosterLayout(View posterView, TextView desp) {
        // The compact layout keeps its XML sizes; only the full layout is tuned.
        if (compact) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) posterView.getLayoutParams();
        // If the poster has no params yet, a full-width entry with zero size is created, so the
        // weight set below can give it its share of space.
        if (params == null) {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0);
        }
        int width = DisplayUtil.getScreenWidth(activity);
        int height = DisplayUtil.getScreenHeight(activity);
        // A screen size of zero or less leaves the layout untouched.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Height over width selects one of four bands. For example, 1080 x 1920 gives about 1.778,
        // which is under 1.78, so the result is weight 100, a 12 dp top margin, spacing 1.2 and 14
        // sp text. 1080 x 2340 gives about 2.17, so the result is weight 20, a 4 dp top margin,
        // spacing 1.4 and 15 sp text.
        float rate = (float) height / (float) width;
        float spacingMulti = 1.2f;
        float textSize = 14f;
        if (rate < 1.67f) {
            params.weight = 100;
            params.topMargin = DensityUtil.dp2px(activity, 8);
            spacingMulti = 1.1f;
            textSize = 13f;
        } else if (rate < 1.78f) {
            params.weight = 100;
            params.topMargin = DensityUtil.dp2px(activity, 12);
            spacingMulti = 1.2f;
        } else if (rate < 2f) {
            params.weight = 30;
            params.topMargin = DensityUtil.dp2px(activity, 16);
            spacingMulti = 1.3f;
        } else {
            params.weight = 20;
            params.topMargin = DensityUtil.dp2px(activity, 4);
            spacingMulti = 1.4f;
            textSize = 15f;
        }
        // Keeps the current extra spacing and changes only the multiplier.
        desp.setLineSpacing(desp.getLineSpacingExtra(), spacingMulti);
        desp.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // After the sp size above is applied, getTextSize returns pixels. The bottom margin is the
        // top margin minus one text height and can be negative: a 12 px top margin with 45 px text
        // gives -33.
        params.bottomMargin = (int) (params.topMargin -desp.getTextSize());
        posterView.setLayoutParams(params);
    }

    @Override
    public void bindViews() {
        ImageView image_icon_main_activity = activity.findViewById(R.id.gift_icon);
        GiftPosterView image_poster_main_activity = activity.findViewById(R.id.gift_poster);
        image_poster_main_activity.setImageBitmap(poster);

        TextView text_title_main_activity = activity.findViewById(R.id.gift_title);
        TextView text_desp_main_activity = activity.findViewById(R.id.gift_description);
        text_title_main_activity.setText(gift.getTitle());
        CharSequence desp = GiftUtils.formatDescription(activity, gift.getDescription());
        text_desp_main_activity.setText(desp);

        adjustPosterLayout(image_poster_main_activity, text_desp_main_activity);
        // This runs after adjustPosterLayout, so the multiplier set here replaces the one chosen
        // there. It is 1 on screens under 360 dp wide or in compact mode, and 1.4 otherwise. The
        // text size and margins from that step remain.
        if (DisplayUtil.getScreenWidthDp(activity) < 360 || compact) {
            text_desp_main_activity.setLineSpacing(text_desp_main_activity.getLineSpacingExtra(), 1f);
        } else {
            text_desp_main_activity.setLineSpacing(text_desp_main_activity.getLineSpacingExtra(), 1.4f);
        }

        ImageLoader.display(image_icon_main_activity, gift.getIconPath());

        image_icon_main_activity.setOnClickListener(this);
        text_title_main_activity.setOnClickListener(this);
        text_desp_main_activity.setOnClickListener(this);
        activity.findViewById(R.id.gift_close).setOnClickListener(this);
        activity.findViewById(R.id.gift_download).setOnClickListener(this);
        activity.findViewById(R.id.gift_content).setOnClickListener(this);
        activity.findViewById(R.id.gift_poster).setOnClickListener(this);
    }

}
