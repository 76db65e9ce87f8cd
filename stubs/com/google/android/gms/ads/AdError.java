// Stand-in for Google Mobile Ads' AdError (the ad service is not part of this build).
package com.google.android.gms.ads;

/**
 * An ad error: a code and a message, printed by toString.
 */
public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message='" + message + "'}";
    }
}
