package com.util.library;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class MarketUtils {

    public static String getMarketLink(String packageName) {
        return "market://details?id=" + packageName;
    }

    /**
     * Opens the link in the store app, or in a browser when no store app takes it.
     */
    public static void openMarket(Context context, String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            intent.setData(Uri.parse(link.replace("market://", "https://play.google.com/store/apps/")));
            try {
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }
}
