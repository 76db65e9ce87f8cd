// Stand-in for Google Mobile Ads' AdRequest (the ad service is not part of this build).
package com.google.android.gms.ads;

/**
 * An ad request; it carries nothing, as there is no ad service to send it to.
 */
public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
