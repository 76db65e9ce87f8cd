package com.util.library;

public class DeviceUtils {

    public static boolean isPad() {
        return DisplayUtil.isTablet(ActivityStack.getInstance().getContext());
    }
}
