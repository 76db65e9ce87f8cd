/*
 * Supplies the day or night ThemeColors, creating each once on demand and choosing between them by
 * a stored preference the first time getStyle runs.
 */
package app.theme2;

import app.core.gallery.ColorIds;
import app.gallery.storage.AppPreferences;
import app.theme.StateStyle;
import app.theme.StyleProvider;

import com.util.library.ActivityStack;

public class ThemeManager implements StyleProvider {

    /**
     * Shared by all instances and read by ThemeColors.setBaseColor; overwritten from resources
     * when a manager is built while an activity is on top, so themes built before that keep this
     * default.
     */
    public static int primaryColor = -484559;
    private ThemeColors currentTheme;
    private ThemeColors nightTheme;
    private ThemeColors dayTheme;

    public ThemeManager() {
        if (ActivityStack.getInstance().getTopActivity() != null) {
            primaryColor = ActivityStack.getInstance().getTopActivity().getResources().getColor(ColorIds.primaryColorId);
        }
    }

    public static int getDefaultTextColor(int color) {
        return 0xFFA1A1A1;
    }

    public static boolean isNoColor(int color) {
        return color == 0xffffffff;
    }

    @Override
    public StateStyle getStyle() {
        // The choice is cached: a later change to the preference does not switch themes on this
        // instance.
        if (currentTheme == null) {
            currentTheme = AppPreferences.getInstance().isDayNight() ? getNightTheme() : getDayTheme();
        }
        return currentTheme;
    }

    public ThemeColors getDayTheme() {
        if (dayTheme == null) {
            dayTheme = new ThemeColors();
            dayTheme.setMode(-1);
            // A base of -1 is white, so isNoColor holds and the day tint becomes primaryColor.
            dayTheme.setBaseColor(-1);
        }
        return dayTheme;
    }

    public ThemeColors getNightTheme() {
        if (nightTheme == null) {
            nightTheme = new ThemeColors();
            nightTheme.setMode(0xFF131416);
            nightTheme.setBaseColor(0xFF131416);
        }
        return nightTheme;
    }

}
