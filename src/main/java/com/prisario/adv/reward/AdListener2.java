package com.prisario.adv.reward;

/**
 * What an ad agent tells its listeners; BaseAdAgent calls each at most once per state.
 */
public interface AdListener2 {

    /**
     * @param loaded true when the ad loaded; false when it failed or a later result came in
     */
    void onAdLoaded(boolean loaded);

    void onAdOpened();

    void onAdClosed();

    /**
     * The loaded ad was shown and can't be shown again.
     */
    void onAdUsed();
}
