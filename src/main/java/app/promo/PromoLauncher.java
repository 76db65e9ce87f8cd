/*
 * Offers two static promo entry points, one taking a listener and callback, one taking a request
 * code and link builder; neither body does any work.
 */
package app.promo;

import android.app.Activity;
import android.content.Context;

import app.promo.link.PromoLinkBuilder;

public class PromoLauncher {
    public static void showPromo(Context context, PromoListener listener, PromoCallback callback) {
    }

    public static void showPromoWithLink(Activity activity, int requestCode, PromoLinkBuilder builder) {

    }
}
