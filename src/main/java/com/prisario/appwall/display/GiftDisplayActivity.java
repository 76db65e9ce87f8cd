package com.prisario.appwall.display;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prisario.adv.reward.AdListener2;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.giftview.GiftPageView;
import com.util.library.DisplayUtil;

/**
 * A full-screen page for one promoted app, shown in place of an interstitial.
 */
public class GiftDisplayActivity extends Activity {
    private static GiftEntity pendingGift;
    private static AdListener2 pendingListener;
    private AdListener2 listener;

    /**
     * The listener hears the page open and close.
     */
    public static void show(Activity activity, GiftEntity gift, AdListener2 listener) {
        pendingGift = gift;
        pendingListener = listener;
        activity.startActivity(new Intent(activity, GiftDisplayActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        GiftEntity gift = pendingGift;
        listener = pendingListener;
        pendingGift = null;
        pendingListener = null;
        if (gift == null) {
            finish();
            return;
        }
        GiftPageView page = GiftPageView.create(this, gift, DisplayUtil.isSmallScreen(this));
        setContentView(page.getLayoutId());
        page.bindViews();
        if (listener != null) {
            listener.onAdOpened();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
