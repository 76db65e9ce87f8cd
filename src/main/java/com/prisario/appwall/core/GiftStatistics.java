package com.prisario.appwall.core;

import android.content.Context;

import com.util.library.Logger;

/**
 * Clicks on promoted apps. Their statistics belong to the promotion service, which is not part of
 * this build, so they are only logged.
 */
public class GiftStatistics {

    /**
     * @param display where the app was shown (0 a gift dialog, 1 a gift page)
     * @param action  what was done (1 a click)
     */
    public static void recordClick(Context context, int display, int action) {
        Logger.debug("GiftStatistics", "display " + display + " action " + action);
    }
}
