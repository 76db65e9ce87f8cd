/*
 * Wraps fingerprint scanning in one lazily created helper shared across the app. authenticate
 * starts a scan only when no CancellationSignal is held, and cancelAuthentication cancels and
 * clears that signal, so the two calls gate each other. Hardware and enrollment checks query
 * FingerprintManager through the context from ActivityStack. isFingerprintEnabled also reads a
 * saved setting.
 */
package com.prisario.lock.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.prisario.lock.util.AppSettings;
import com.util.library.ActivityStack;

public class FingerprintHelper {
    private CancellationSignal cancelSignal;
    private FingerprintAuthenticator authenticator;

    private static volatile FingerprintHelper instance;

    /**
     * Both version branches build the same authenticator; below API 23 none is created, so
     * authenticate must only be called on API 23 or later.
     */
    private FingerprintHelper() {
        if (Build.VERSION.SDK_INT >= 28) {
            authenticator = new FingerprintManagerAuthenticator(getContext());
        } else if (Build.VERSION.SDK_INT >= 23) {
            authenticator = new FingerprintManagerAuthenticator(getContext());
        }
    }

    public static FingerprintHelper getInstance() {
        if (instance == null) {
            synchronized (FingerprintHelper.class) {
                if (instance == null) {
                    instance = new FingerprintHelper();
                }
            }
        }
        return instance;
    }

    /**
     * At most one scan runs at a time: while a signal is held, further calls return at once, and
     * only cancelAuthentication clears it so a new scan can start.
     */
    public void authenticate(FingerprintListener listener) {
        if (cancelSignal != null) {
            return;
        }
        cancelSignal = new CancellationSignal();
        authenticator.authenticate(listener, cancelSignal);
    }

    public void cancelAuthentication() {
        if (cancelSignal != null) {
            cancelSignal.cancel();
            cancelSignal = null;
        }
    }

    public Context getContext() {
        return ActivityStack.getInstance().getContext();
    }

    /**
     * Checks whether the hardware has a fingerprint scanner
     *
     * @return boolean value
     */
    public boolean isHardwareDetected() {
        // FingerprintManager exists from API 23, and getSystemService may return null on devices
        // without it, so both cases report false.
        if (Build.VERSION.SDK_INT >= 23) {
            FingerprintManager fingerprintManager = getContext().getSystemService(FingerprintManager.class);
            return fingerprintManager != null && fingerprintManager.isHardwareDetected();
        }
        return false;
    }

    public boolean hasEnrolledFingerprints() {
        if (Build.VERSION.SDK_INT >= 23) {
            FingerprintManager fingerprintManager = getContext().getSystemService(FingerprintManager.class);
            return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
        }
        return false;
    }

    /**
     * Needs both the saved switch and at least one enrolled fingerprint; the switch defaults to
     * off when never written.
     */
    public boolean isFingerprintEnabled() {
        return AppSettings.getInstance().getBoolean("save_fingerprint_model", false) && hasEnrolledFingerprints();
    }
}
