package app.common.gallery;

import tool.app.safe.applocker.R;

/**
 * String ids of the share and wallpaper screens.
 */
public final class StringIds {
    public static final int selected_count = R.string.gallery_selected_count;
    public static final int set_home_and_lock_screen = R.string.gallery_set_home_and_lock_screen;
    public static final int set_home_screen = R.string.gallery_set_home_screen;
    public static final int set_lock_screen = R.string.gallery_set_lock_screen;
    public static final int share_limit_exceeded = R.string.gallery_share_limit_exceeded;
    public static final int share_nothing_selected = R.string.gallery_share_nothing_selected;
    public static final int wallpaper_set_failed = R.string.gallery_wallpaper_set_failed;
    public static final int wallpaper_set_success = R.string.gallery_wallpaper_set_success;
}
