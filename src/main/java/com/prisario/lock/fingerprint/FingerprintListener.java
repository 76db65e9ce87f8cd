/*
 * Receives a scan's outcome: success, failure, or an error with its message.
 */
package com.prisario.lock.fingerprint;

public interface FingerprintListener {

    void onSuccess();

    void onFailed();

    void onError(String errorString);
}
