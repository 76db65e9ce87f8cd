/*
 * Holds one lazily created PromoManager, built under the class lock with a volatile field so
 * racing callers get the same instance; load, show and dismiss have empty bodies.
 */
package app.promo.core;

import android.content.Context;

public class PromoManager {
    private static volatile PromoManager instance;

    private PromoManager() {
    }

    public static PromoManager getInstance() {
        if (instance == null) {
            synchronized (PromoManager.class) {
                if (instance == null) {
                    instance = new PromoManager();
                }
            }
        }
        return instance;
    }

    public void load() {
    }

    public void show(Context context) {

    }

    public void dismiss(Context context) {

    }
}
