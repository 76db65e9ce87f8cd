package com.prisario.adv.request;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The ad units of one group: an ad type (1 banner, 2 interstitial, 3 rewarded interstitial,
 * 4 native, 5 rewarded, 6 app open, 7 splash, 8 native view) and its unit ids in loading order.
 */
public class AdmobIdGroup {
    private final int type;
    private final ArrayList<String> items;

    public AdmobIdGroup(int type, String... ids) {
        this.type = type;
        this.items = new ArrayList<>(Arrays.asList(ids));
    }

    public int getType() {
        return type;
    }

    public ArrayList<String> getItems() {
        return items;
    }
}
