package com.prisario.appwall;

/**
 * The app wall's settings handed to AppWall.init. The promotion service sends no switches in this
 * build, so the wall and its banner and interstitial places are on; logging follows test mode.
 */
public class AppWallConfig {
    private boolean testMode;

    public AppWallConfig setTestMode(boolean testMode) {
        this.testMode = testMode;
        return this;
    }

    public boolean isAppWallEnabled() {
        return true;
    }

    public boolean isBannerEnabled() {
        return true;
    }

    public boolean isInterstitialEnabled() {
        return true;
    }

    public boolean isLogEnabled() {
        return testMode;
    }
}
