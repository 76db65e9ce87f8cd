package com.util.library;

import android.os.Build;

public class VersionUtil {

    public static boolean isAtLeastM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
