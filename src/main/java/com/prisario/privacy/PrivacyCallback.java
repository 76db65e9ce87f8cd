package com.prisario.privacy;

/**
 * What the privacy notice asks of the screen that shows it.
 */
public interface PrivacyCallback {

    /**
     * The policy the notice's link opens.
     */
    PrivacyParams createParams();

    /**
     * The user agreed; the notice is gone.
     */
    void onAgreed();
}
