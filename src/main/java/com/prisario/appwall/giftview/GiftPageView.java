/*
 * Chooses and drives a full-screen gift page hosted by an Activity. create picks the poster
 * variant only when the gift has an enabled poster path and ImageLoader returns a bitmap for it,
 * and otherwise the text variant. Subclasses supply the layout through getLayoutId and wire views
 * in bindViews, which looks views up in the activity, so the activity's content must already be
 * that layout. onClick is shared by both subclasses.
 */
package com.prisario.appwall.giftview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import tool.app.safe.applocker.R;
import com.prisario.appwall.AppWall;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.core.GiftStatistics;
import com.prisario.appwall.core.strategy.ReplacementGiftFilter;
import com.prisario.appwall.image.ImageLoader;

public abstract class GiftPageView implements View.OnClickListener {

    public static GiftPageView create(Activity activity, GiftEntity gift, boolean compact) {
        if (gift.getPosterPath() != null && gift.isPosterEnabled()) {
            Bitmap bitmap = ImageLoader.getBitmap(gift.getPosterPath());
            // A null bitmap falls through to the text page instead of a poster page with no image.
            if (bitmap != null) {
                return new PosterGiftPageView(activity, gift, compact, bitmap);
            }
        }
        return new TextGiftPageView(activity, gift, compact);
    }

    protected Activity activity;
    protected GiftEntity gift;
    protected boolean compact;

    public GiftPageView(Activity activity, GiftEntity gift, boolean compact) {
        this.activity = activity;
        this.gift = gift;
        this.compact = compact;
    }

    public abstract int getLayoutId();

    public abstract void bindViews();

    @Override
    public void onClick(View v) {
        // Close only finishes. Any other click asks AppWall for a replacement through a
        // ReplacementGiftFilter built from this gift, falls back to this gift when none comes
        // back, finishes the activity, then opens the chosen gift and records the click.
        if (v.getId() == R.id.gift_close) {
            activity.finish();
        } else {
            GiftEntity target = AppWall.getInstance().selectGift(new ReplacementGiftFilter(gift));
            if (target == null) {
                target = gift;
            }
            activity.finish();
            AppWall.getInstance().openGift(target);
            GiftStatistics.recordClick(activity, 1, 1);
        }
    }

}
