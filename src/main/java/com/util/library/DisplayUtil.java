package com.util.library;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public class DisplayUtil {

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getScreenWidthDp(Context context) {
        return context.getResources().getConfiguration().screenWidthDp;
    }

    public static int getDisplayWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getDisplayHeight(Context context) {
        return getScreenHeight(context);
    }

    /**
     * The shorter side of the screen.
     */
    public static int getScreenDimension(Activity activity) {
        return Math.min(getScreenWidth(activity), getScreenHeight(activity));
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : DensityUtil.dp2px(context, 24);
    }

    public static boolean hasNavigationBar(Context context) {
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && context.getResources().getBoolean(id);
    }

    public static boolean isLandscape(Context context) {
        return isLandscape(context.getResources().getConfiguration());
    }

    public static boolean isLandscape(Configuration configuration) {
        return configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isSmallScreen(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 360;
    }

    /**
     * Whether the screen is a usual phone or tablet size (not small).
     */
    public static boolean isSupported(Context context) {
        return !isSmallScreen(context);
    }

    public static int getWidthByRatio(Context context, float ratio) {
        return getWidthByRatio(context, context.getResources().getConfiguration(), ratio);
    }

    /**
     * The ratio of the shorter side in landscape, so a dialog is not stretched across a wide screen.
     */
    public static int getWidthByRatio(Context context, Configuration configuration, float ratio) {
        int width = isLandscape(configuration) ? Math.min(getScreenWidth(context), getScreenHeight(context))
                : getScreenWidth(context);
        return (int) (width * ratio);
    }

    public static int getDialogWidth(Context context, float ratio) {
        return getWidthByRatio(context, ratio);
    }

    public static int getPortraitHeightLimit(Context context) {
        return getScreenHeight(context) * 3 / 5;
    }

    public static int getLandscapeHeightLimit(Context context) {
        return getScreenHeight(context) * 4 / 5;
    }
}
