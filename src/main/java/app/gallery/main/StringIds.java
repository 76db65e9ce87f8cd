package app.gallery.main;

import tool.app.safe.applocker.R;

/**
 * String ids of the gallery screens.
 */
public final class StringIds {
    public static final int tab_albums = R.string.gallery_title_albums;
    public static final int tab_photos = R.string.gallery_tab_photos;
    public static final int title_add_to_album = R.string.gallery_title_add_to_album;
    public static final int title_selected_count = R.string.gallery_selected_count;
    public static final int toast_nothing_selected = R.string.gallery_nothing_selected;
    public static final int count_format = R.string.count_format;
    public static final int menu_feedback = R.string.menu_feedback;
    public static final int menu_filter = R.string.menu_filter;
    public static final int menu_maker = R.string.menu_maker;
    public static final int menu_show_albums = R.string.menu_show_albums;
    public static final int menu_show_videos = R.string.menu_show_videos;
    public static final int menu_sort = R.string.menu_sort;
    public static final int menu_view_type = R.string.menu_view_type;
    public static final int open_settings_failed = R.string.open_settings_failed;
    public static final int overlay_permission_message = R.string.overlay_permission_message;
    public static final int overlay_permission_message_fullscreen = R.string.overlay_permission_message_fullscreen;
    public static final int press_back_again = R.string.press_back_again;
    public static final int video_album_title = R.string.video_album_title;
}
