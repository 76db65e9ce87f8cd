package app.gallery.main;

import tool.app.safe.applocker.R;

/**
 * Drawable ids of the floating video window.
 */
public class DrawableIds {
    public static final int float_delete_normal = R.drawable.float_delete_normal;
    public static final int float_delete_selected = R.drawable.float_delete_selected;
}
