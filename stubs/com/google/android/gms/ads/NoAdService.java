// Stand-in helper with no counterpart in Google Mobile Ads: it answers every ad load of the
// stand-ins in this package as a device without an ad service would.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

/**
 * Posts a "no fill" failure on the main thread, never a loaded ad.
 */
public final class NoAdService {
    private NoAdService() {
    }

    public static void failLoad(AdLoadCallback<?> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(LoadAdError.noFill()));
    }

    /** The listener is looked up when the failure is delivered, so one cleared meanwhile hears nothing. */
    static void failLoad(Supplier<AdListener> currentListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener listener = currentListener.get();
            if (listener != null) {
                listener.onAdFailedToLoad(LoadAdError.noFill());
            }
        });
    }
}
