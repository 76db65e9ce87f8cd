/*
 * Static helpers for screen and keyboard work: converting dp to pixels, reading display metrics,
 * hiding the soft keyboard and stripping whitespace. The size getters all go through
 * getDisplayMetrics2, which picks either the resource metrics or the display's real metrics.
 */
package com.android.passwordui.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.regex.Pattern;

/**
 * Internal UI utilities
 */
public class UiUtils {

    /**
     * With no view, falls back to the activity's content view. For a non-activity context, or when
     * that view is missing, it returns without hiding anything.
     */
    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (view == null) {
            if (!(context instanceof Activity)) {
                return;
            }
            view = ((Activity) context).findViewById(android.R.id.content);
            if (view == null) {
                return;
            }
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static int dpToPx(Context context, float dip) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    /**
     * Uses the resource metrics unless forceReal is true or the resources are null. Only then does
     * it ask the window manager for the default display's real metrics.
     */
    public static DisplayMetrics getDisplayMetrics2(Context context, boolean forceReal) {
        Resources resources = context.getResources();
        if (!forceReal) {
            if (resources != null) {
                return resources.getDisplayMetrics();
            }
        }
        WindowManager windowManager = getWindowManager2(context);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics;
    }

    public static int getMinScreenSize(Context context) {
        return getMinScreenSizeFor(context, false);
    }

    /**
     * Returns the shorter side, for example 1080 for a 1080 by 2340 screen, whichever way it is
     * rotated.
     */
    public static int getMinScreenSizeFor(Context context, boolean forceReal) {
        DisplayMetrics displayMetrics = getDisplayMetrics2(context, forceReal);
        return Math.min(displayMetrics.heightPixels, displayMetrics.widthPixels);
    }

    public static int getScreenWidth(Context context) {
        return getScreenWidthFor(context, false);
    }

    public static int getScreenWidthFor(Context context, boolean forceReal) {
        return getDisplayMetrics2(context, forceReal).widthPixels;
    }

    public static WindowManager getWindowManager2(Context context) {
        if (context instanceof Activity) {
            return ((Activity) context).getWindowManager();
        }
        return (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Removes all whitespace and returns an empty string for null. For example, " 12 34" becomes
     * "1234".
     */
    public static String stripWhitespace(String text) {
        if (text != null) {
            text = Pattern.compile("\\s*|\t|\r|\n").matcher(text).replaceAll("");
            return text;
        }
        return "";
    }
}
