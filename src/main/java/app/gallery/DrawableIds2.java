package app.gallery;

import tool.app.safe.applocker.R;

/**
 * Drawable ids of the gallery screens.
 */
public class DrawableIds2 {
    public static final int B = R.drawable.gallery_ic_close;
    public static final int F = R.drawable.gallery_ic_search;
    public static final int defaultEmptyIcon = R.drawable.gallery_empty_default;
    public static final int defaultGroupCover = R.drawable.gallery_group_cover;
    public static final int dialogButtonBackground = R.drawable.dialog_button_background;
    public static final int errorImage = R.drawable.gallery_error_image;
    public static final int errorVideo = R.drawable.gallery_error_video;
    public static final int fastScrollBottom = R.drawable.gallery_fast_scroll_bottom;
    public static final int fastScrollThumb = R.drawable.gallery_fast_scroll_thumb;
    public static final int fastScrollToastBg = R.drawable.gallery_fast_scroll_toast;
    public static final int fastScrollTop = R.drawable.gallery_fast_scroll_top;
    public static final int favoriteEmptyIcon = R.drawable.gallery_empty_favorite;
    public static final int gifEmptyIcon = R.drawable.gallery_empty_gif;
    public static final int ic_close = R.drawable.gallery_ic_close;
    public static final int ic_search = R.drawable.gallery_ic_search;
    public static final int locationEmptyIcon = R.drawable.gallery_empty_location;
    public static final int placeholder = R.drawable.gallery_placeholder;
    public static final int progressBackgroundLarge = R.drawable.gallery_progress_background_large;
    public static final int progressBackgroundSmall = R.drawable.gallery_progress_background_small;
    public static final int progressForeground = R.drawable.gallery_progress_foreground;
    public static final int recentEmptyIcon = R.drawable.gallery_empty_recent;
    public static final int seekThumb = R.drawable.gallery_seek_thumb;
    public static final int themeBackground = R.drawable.theme_background;
    public static final int themeDivider = R.drawable.gallery_theme_divider;
    public static final int themeIcon = R.drawable.gallery_theme_icon;
    public static final int themePrimary = R.drawable.gallery_theme_primary;
    public static final int trashEmptyIcon = R.drawable.gallery_empty_trash;
    public static final int videoEmptyIcon = R.drawable.gallery_empty_video;
    public static final int ic_play_orientation_auto = R.drawable.ic_play_orientation_auto;
    public static final int ic_play_orientation_landscape = R.drawable.ic_play_orientation_landscape;
    public static final int ic_play_orientation_portrait = R.drawable.ic_play_orientation_portrait;
}
