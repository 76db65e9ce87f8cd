// Stand-in for Play Core's UpdateAvailability (the app store is not part of this build); the values
// are the ones the Play in-app update API documents.
package com.google.android.play.core.install.model;

public final class UpdateAvailability {
    public static final int UPDATE_NOT_AVAILABLE = 1;
    public static final int UPDATE_AVAILABLE = 2;

    private UpdateAvailability() {
    }
}
