package com.prisario.appwall.display;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;

import com.prisario.adv.reward.AdListener2;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.giftview.DialogGiftPageView;
import com.prisario.appwall.giftview.SquareGiftPageView;
import com.prisario.appwall.image.ImageLoader;

public class GiftDisplay {

    /**
     * Shows the gift in a dialog, with its poster when it has one; the listener hears it open and
     * close.
     */
    public static void showGiftDialog(Activity activity, GiftEntity gift, AdListener2 listener) {
        Bitmap poster = gift.isPosterEnabled() ? ImageLoader.getBitmap(gift.getPosterPath()) : null;
        View view = poster != null ? new SquareGiftPageView(activity, gift, poster).getView(false)
                : new DialogGiftPageView(activity, gift).getView(false);
        GiftDialogHelper.dismiss();
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> {
            if (GiftDialogHelper.dialog == d) {
                GiftDialogHelper.dialog = null;
            }
            if (listener != null) {
                listener.onAdClosed();
            }
        });
        GiftDialogHelper.dialog = dialog;
        dialog.show();
        if (listener != null) {
            listener.onAdOpened();
        }
    }
}
