package app.core.gallery;

import tool.app.safe.applocker.R;

public final class ColorIds {
    public static final int primaryColorId = R.color.primary;
    public static final int accent = R.color.text_highlight;
    public static final int b = R.color.text_highlight;
    public static final int highlight = R.color.text_highlight;
    public static final int text_highlight = R.color.text_highlight;
    public static final int status_bar_background = R.color.status_bar_background;
    public static final int status_bar_fullscreen_background = R.color.status_bar_fullscreen_background;
}
