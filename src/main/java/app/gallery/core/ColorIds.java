package app.gallery.core;

import tool.app.safe.applocker.R;

/**
 * Colour ids of the fast scroll bar.
 */
public final class ColorIds {
    public static final int fastScrollTextColor = R.color.gallery_fast_scroll_text;
}
