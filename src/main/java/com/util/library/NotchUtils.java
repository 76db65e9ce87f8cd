/*
 * Lets an activity's content extend into the display cutout. On API 28 and above it sets the
 * platform short-edges cutout mode on the window. On API 26 and 27 it acts only on ROMs reported
 * by RomDetector, reflectively wrapping the window's layout params in a vendor class and adding a
 * flag.
 */
package com.util.library;

import android.app.Activity;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import app.system.RomDetector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class NotchUtils {
    /**
     * 使用反射方法调用华为的全面显示
     */
    private static void setHuaweiNotchFlag(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            // The vendor class is looked up by name; where it is absent the lookup throws and the
            // catch leaves the window unchanged.
            Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor<?> con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, 0x00010000);
        } catch (Exception e) {
            Log.e("test", "other Exception");
        }
    }

    /**
     * Activity在刘海手机上全面屏显示（即内容区域延伸到刘海里面）
     */
    public static void setNotchFullscreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= 28) {
            setShortEdgeCutout(activity.getWindow());
        } else if (Build.VERSION.SDK_INT >= 26) {
            if (RomDetector.isHuawei()) {
                setHuaweiNotchFlag(activity.getWindow());
            }
        }
    }

    private static void setShortEdgeCutout(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Short-edges mode lets the window lay out into cutouts on the short screen edges;
        // setAttributes pushes the changed params back to the window.
        layoutParams.layoutInDisplayCutoutMode  = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(layoutParams);
    }


}
