// Stand-in for Google Mobile Ads' LoadAdError (the ad service is not part of this build).
package com.google.android.gms.ads;

/**
 * The error a failed ad load reports. With no ad service every load ends with {@link #noFill()}.
 */
public class LoadAdError extends AdError {
    /** The "no fill" code of the ads API: the request was fine but no ad came back. */
    private static final int CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    static LoadAdError noFill() {
        return new LoadAdError(CODE_NO_FILL, "No fill: no ad service on this device");
    }
}
