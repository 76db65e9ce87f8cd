package com.prisario.appwall.giftview;

import android.content.Context;
import android.view.View;

import com.prisario.appwall.GiftEntity;

/**
 * The view of one gift in a dialog.
 */
public abstract class GiftViewBase {
    protected final Context context;
    protected final GiftEntity gift;

    public GiftViewBase(Context context, GiftEntity gift) {
        this.context = context;
        this.gift = gift;
    }

    protected abstract View createView(boolean dark);

    public View getView(boolean dark) {
        return createView(dark);
    }
}
