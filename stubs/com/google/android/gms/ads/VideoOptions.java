// Stand-in for Google Mobile Ads' VideoOptions (the ad service is not part of this build).
package com.google.android.gms.ads;

/**
 * Video options of a native ad; they change nothing, as no ad loads.
 */
public class VideoOptions {
    private VideoOptions() {
    }

    public static class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
