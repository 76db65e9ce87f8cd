package com.prisario.lock.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

/**
 * Runs one check on android.hardware.fingerprint.FingerprintManager (API 23 and later).
 */
public class FingerprintManagerAuthenticator implements FingerprintAuthenticator {

    private final FingerprintManager fingerprintManager;

    public FingerprintManagerAuthenticator(Context context) {
        fingerprintManager = context.getSystemService(FingerprintManager.class);
    }

    @Override
    public void authenticate(final FingerprintListener listener, CancellationSignal cancelSignal) {
        fingerprintManager.authenticate(null, cancelSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                listener.onSuccess();
            }

            @Override
            public void onAuthenticationFailed() {
                listener.onFailed();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                listener.onError(String.valueOf(errString));
            }
        }, null);
    }
}
