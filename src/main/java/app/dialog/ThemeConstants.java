/*
 * Holds static, reassignable theme values, mostly resource ids from DrawableIds2, plus a helper
 * that forwards an activity to ActionMenus.openLockApp.
 */
package app.dialog;

import app.gallery.DrawableIds2;
import app.gallery.storage.ActionMenus;

import com.prisario.gallery.base.BaseActivity;

public class ThemeConstants {
    public static int backgroundColor = DrawableIds2.themeBackground;
    public static int dividerColor = DrawableIds2.themeDivider;
    public static int iconColor = DrawableIds2.themeIcon;
    public static int padding = 17;
    public static int primaryColor = DrawableIds2.themePrimary;
    /**
     * textColor uses the same id as primaryColor, and secondaryIconColor the same id as iconColor.
     */
    public static int textColor = DrawableIds2.themePrimary;
    public static int secondaryIconColor = DrawableIds2.themeIcon;

    public static void applyStatusBar(BaseActivity baseActivity) {
        ActionMenus.openLockApp(baseActivity);
    }
}
