package app.gallery;

import tool.app.safe.applocker.R;

/**
 * Layout ids of the gallery screens.
 */
public class LayoutIds {
    public static final int activity_video_play = R.layout.activity_video_play;
    public static final int activity_video_album = R.layout.activity_video_album;
    public static final int layout_float_delete = R.layout.layout_float_delete;
    public static final int dialog_overlay_permission = R.layout.dialog_overlay_permission;
}
