// Stand-in for Play Core's AppUpdateType (the app store is not part of this build); the values are
// the ones the Play in-app update API documents.
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    public static final int FLEXIBLE = 0;
    public static final int IMMEDIATE = 1;

    private AppUpdateType() {
    }
}
