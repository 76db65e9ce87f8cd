package com.prisario.appwall.util;

import com.prisario.appwall.AppWall;
import com.util.library.Logger;

public class WallHelper {

    public static boolean isDebug() {
        return Logger.debugEnabled;
    }

    public static boolean isLogEnabled() {
        return AppWall.getInstance().getConfig().isLogEnabled();
    }
}
