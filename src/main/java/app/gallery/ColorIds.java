package app.gallery;

import tool.app.safe.applocker.R;

/**
 * Colour ids of the gallery pages.
 */
public final class ColorIds {
    public static final int highlight_color = R.color.text_highlight;
}
