package com.prisario.adv.reward;

import android.content.Context;

/**
 * Ad type 7, the app's own splash slot. It is filled with an app-open ad and loads, expires and
 * shows as one.
 */
public class SplashAdAgent extends AppOpenAdAgent {

    protected SplashAdAgent(Context context, String groupName, String admobId, int admobIdIndex, int idCount) {
        super(context, groupName, admobId, admobIdIndex, idCount);
    }

    @Override
    public int getAdType() {
        return 7;
    }
}
