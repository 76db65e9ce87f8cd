// Stand-in for Play Core's AppUpdateManagerFactory (the app store is not part of this build).
//
// The store offers no update: the managers made here answer getAppUpdateInfo() with
// UPDATE_NOT_AVAILABLE. Only a test offers one, by its own call of the static
// AppUpdateManagerFactory.setOffer(AppUpdateInfo); the managers then answer that info until the
// test calls setOffer(null). The offer is static and outlives a test, so a test that sets one
// clears it when done.
package com.google.android.play.core.appupdate;

import android.content.Context;

public final class AppUpdateManagerFactory {
    private static AppUpdateInfo offer;

    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new AppUpdateManager();
    }

    /** For tests only: the update the store offers from now on; null for none. */
    public static void setOffer(AppUpdateInfo info) {
        offer = info;
    }

    static AppUpdateInfo getOffer() {
        return offer;
    }
}
