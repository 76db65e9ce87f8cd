/*
 * Opens the system fingerprint settings screen. It picks a Settings activity class by matching the
 * device brand against a fixed list of names. If launching that activity throws, it launches the
 * main Settings activity instead. Every component it builds lives in the com.android.settings
 * package.
 */
package com.prisario.lock.fingerprint;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import androidx.appcompat.app.AppCompatActivity;

public class FingerprintSettingsOpener {

    /**
     * Tests whether the given name contains the device brand, not the reverse, ignoring case; for
     * brand "Redmi", containsBrand("xiaomi") is false and containsBrand("redmi") is true, because
     * "REDMI" contains "REDMI".
     */
    public static boolean containsBrand(String name) {
        return name.toUpperCase().contains(getBrand().toUpperCase());
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * Brands are checked in order and the first match wins, so a brand matching two names gets the
     * earlier class; unmatched brands get the main Settings activity.
     */
    private static ComponentName getSettingsComponent() {
        String className;
        if (containsBrand("sony")) {
            className = "com.android.settings.Settings$FingerprintEnrollSuggestionActivity";
        } else if (containsBrand("oppo")) {
            className = "com.coloros.settings.feature.fingerprint.ColorFingerprintSettings";
        } else if (containsBrand("huawei") || containsBrand("honor")) {
            className = "com.android.settings.fingerprint.FingerprintSettingsActivity";
        } else if (containsBrand("xiaomi") || containsBrand("redmi")) {
            className = "com.android.settings.NewFingerprintActivity";
        } else if (containsBrand("OnePlus")) {
            className = "com.android.settings.biometrics.fingerprint.FingerprintEnrollIntroduction";
        } else if (containsBrand("Samsung")) {
            className = "com.samsung.android.settings.biometrics.BiometricsDisclaimerActivity";
        } else if (containsBrand("MeiZu")) {
            className = "com.android.settings.Settings$SecurityDashboardActivity";
        } else if (containsBrand("ZTE") || containsBrand("KNT")) {
            className = "com.android.settings.ChooseLockGeneric";
        } else {
            className = "com.android.settings.Settings";
        }

        return new ComponentName("com.android.settings", className);
    }

    private static void startSettingsActivity(AppCompatActivity activity, ComponentName component) {
        Intent intent = new Intent();
        intent.setComponent(component);
        intent.setAction(Intent.ACTION_VIEW);
        // The flag starts Settings in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void openFingerprintSettings(AppCompatActivity activity) {
        // startActivity throws ActivityNotFoundException when the chosen class is absent on the
        // device. The fallback call sits outside the try, so a failure there propagates to the
        // caller.
        try {
            startSettingsActivity(activity, getSettingsComponent());
        } catch (Exception e) {
            // If the above doesn't work, redirect to default settings UI
            startSettingsActivity(activity, new ComponentName("com.android.settings", "com.android.settings.Settings"));
        }
    }
}
