package app.gallery;

import tool.app.safe.applocker.R;

/**
 * Drawable ids of the gallery screens.
 */
public class DrawableIds2 {
    public static final int ic_play_orientation_auto = R.drawable.ic_play_orientation_auto;
    public static final int ic_play_orientation_landscape = R.drawable.ic_play_orientation_landscape;
    public static final int ic_play_orientation_portrait = R.drawable.ic_play_orientation_portrait;
}
