/*
 * Makes the status bar transparent with light or dark icons, and sizes a placeholder view to the
 * bar's height so layouts drawn under the bar can pad their content. setStatusBarTransparent sets
 * window flags, then calls setDarkStatusIcon, which adds a fullscreen layout flag so content
 * extends behind the bar.
 */
package com.util.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

public class StatusBarUtils {

    /**
     * 透明状态栏
     */
    public static void setStatusBarTransparent(final Activity activity, final boolean dark) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            Window window = activity.getWindow();
            // Drawing the system bar background is needed for setStatusBarColor to apply, and the
            // translucent flag is cleared so the system's translucent shade does not replace the
            // transparent color.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            setDarkStatusIcon(activity, dark);
        } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // On KitKat only the translucent flag is set; the icon color is left as it is.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 适配状态栏高度,
     * 状态栏透明的时候
     */
    public static void fitStatusBarHeight(final View view) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && view != null && view.getParent() != null) {
            final Context context = view.getContext();
            final int statusBarHeight = DisplayUtil.getStatusBarHeight(context);
            final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // The view must already have a parent and layout params; its height is first set to
            // the status bar height from DisplayUtil.
            if (layoutParams != null) {
                layoutParams.height = statusBarHeight;
                view.setLayoutParams(layoutParams);
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                if (context instanceof Activity) {
                    // Posted so the insets are read after the view is attached;
                    // getRootWindowInsets returns null before then.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            WindowInsets windowInsets = view.getRootWindowInsets();
                            if (windowInsets != null) {
                                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                                if (displayCutout != null) {
                                    int safeInsetTop = displayCutout.getSafeInsetTop();
                                    // A cutout taller than the bar by more than 3 dp wins: with a
                                    // 72 px bar and 9 px from DensityUtil.dp, the threshold is 81,
                                    // so a safe inset of 96 sets the height to 96.
                                    if (safeInsetTop > statusBarHeight + DensityUtil.dp(context, 3.0F)) {
                                        if (layoutParams != null) {
                                            layoutParams.height = safeInsetTop;
                                            view.setLayoutParams(layoutParams);
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * 设置黑色状态栏字体和图标
     */
    public static void setDarkStatusIcon(Activity activity, boolean dark) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            Window window = activity.getWindow();
            int flag = window.getDecorView().getSystemUiVisibility();
            if (dark) {
                // Dark mode asks for dark icons and drops LAYOUT_STABLE; light mode clears the
                // light-bar flag and adds it.
                flag |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                flag &= ~View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            } else {
                flag &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                flag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            }
            // LAYOUT_FULLSCREEN is added in both modes so content lays out behind the status bar.
            window.getDecorView().setSystemUiVisibility(flag | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // The light-bar flag exists only from API 23, so on API 22 dark mode tints the bar
            // with 0x33000000, black at alpha 51 of 255, to keep the white icons readable.
            if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(dark ? 0x33000000 : Color.TRANSPARENT);
            }
        }
    }
}
