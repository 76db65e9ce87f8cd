// Stand-in for Play Core's InstallStateUpdatedListener (the app store is not part of this build).
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState installState);
}
