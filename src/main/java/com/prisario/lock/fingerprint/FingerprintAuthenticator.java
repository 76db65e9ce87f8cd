/*
 * Runs one fingerprint scan, reporting to the listener; the signal cancels it.
 */
package com.prisario.lock.fingerprint;

import android.os.CancellationSignal;

public interface FingerprintAuthenticator {

    void authenticate(FingerprintListener listener, CancellationSignal cancelSignal);
}
