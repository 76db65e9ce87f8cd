/*
 * Checks and requests exemption from battery optimization. requestIgnoreBatteryOptimization first
 * tries a MIUI hidden-apps screen through openMiuiHiddenAppsSettings. If that fails it shows the
 * system request dialog for this package, and if that launch throws it opens the general
 * optimization settings list.
 */
package com.prisario.lock.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;

import androidx.fragment.app.Fragment;

import com.prisario.gallery.base.BaseActivity;

/**
 * Battery optimization helpers.
 */
public class BatteryOptimizer {

    public static boolean isIgnoringBatteryOptimizations(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The SDK check comes before the call because isIgnoringBatteryOptimizations exists only
        // from API 23. Below that level, or with no PowerManager, the result is false.
        return powerManager != null && Build.VERSION.SDK_INT >= 23
                && powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }

    public static boolean openMiuiHiddenAppsSettings(Object target, int requestCode) {
        try {
            if (Build.VERSION.SDK_INT < 23) {
                return false;
            }
            Intent intent = new Intent();
            intent.setComponent(new ComponentName("com.miui.powerkeeper",
                    "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
            // target may be a Fragment or a BaseActivity, and any other type returns false. A
            // Fragment without a context also returns false, since the package name cannot be
            // read.
            if (target instanceof Fragment) {
                Fragment fragment = (Fragment) target;
                if (fragment.getContext() == null) {
                    return false;
                }
                intent.putExtra("package_name", fragment.getContext().getPackageName());
                fragment.startActivityForResult(intent, requestCode);
                return true;
            }
            if (target instanceof BaseActivity) {
                BaseActivity activity = (BaseActivity) target;
                intent.putExtra("package_name", activity.getPackageName());
                activity.startActivityForResult(intent, requestCode);
                return true;
            }
            return false;
        } catch (Exception ignored) {
            // Any launch failure, such as the component not existing on the device, is reported as
            // false so the caller can try another route.
            return false;
        }
    }

    public static void requestIgnoreBatteryOptimization(Context context, int requestCode) {
        if (openMiuiHiddenAppsSettings(context, requestCode)) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                Intent intent = new Intent(
                        "android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // Only a BaseActivity gets a result callback with requestCode; other contexts
                // start the screen without one, and below API 23 nothing is launched.
                if (context instanceof BaseActivity) {
                    ((BaseActivity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            }
        } catch (Exception e) {
            try {
                Intent intent = new Intent();
                intent.setAction("android.settings.IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
                // The new-task flag lets this fallback start from a context that is not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }
}
