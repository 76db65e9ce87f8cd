package com.prisario.appwall.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.prisario.appwall.AppWall;

public class AppUtils {

    /**
     * Whether gifts may show in the places that pick them: while the app wall is on.
     */
    public static boolean isDisplayAllowed() {
        return AppWall.getInstance().getConfig().isAppWallEnabled();
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
