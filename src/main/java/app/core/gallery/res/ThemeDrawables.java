package app.core.gallery.res;

import tool.app.safe.applocker.R;

public final class ThemeDrawables {
    public static final int background = R.drawable.theme_background;
    public static final int backgroundDark = R.drawable.theme_background_dark;
    public static final int selectedBackground = R.drawable.theme_selected_background;
    public static final int selectedBackgroundDark = R.drawable.theme_selected_background_dark;
}
