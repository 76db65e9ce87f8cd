package com.prisario.appwall.db;

import com.prisario.appwall.GiftEntity;

/**
 * One show counter of a gift: "banner", "dialog", "interstitial" or "rate", also its column name.
 */
public class CountField {
    private final String column;

    public CountField(String column) {
        this.column = column;
    }

    String getColumn() {
        return column;
    }

    int getValue(GiftEntity gift) {
        switch (column) {
            case "banner":
                return gift.getBannerCount();
            case "dialog":
                return gift.getDialogCount();
            case "interstitial":
                return gift.getInterstitialCount();
            default:
                return gift.getRateCount();
        }
    }
}
