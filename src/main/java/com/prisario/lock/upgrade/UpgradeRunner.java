/*
 * Runs the upgrade once per version bump; construction already saves the new version.
 */
package com.prisario.lock.upgrade;

public class UpgradeRunner {
    public static void run() {
        new AppLockUpgrade().onUpgrade();
    }
}
