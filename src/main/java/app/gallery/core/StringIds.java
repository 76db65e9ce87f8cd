package app.gallery.core;

import tool.app.safe.applocker.R;

/**
 * String ids of the private album and detail screens.
 */
public final class StringIds {
    public static final int add = R.string.gallery_action_add;
    public static final int albumCountFormat = R.string.gallery_item_count_format;
    public static final int columns = R.string.gallery_columns;
    public static final int details = R.string.gallery_details;
    public static final int feedback = R.string.gallery_feedback;
    public static final int itemCountFormat = R.string.gallery_item_count_format;
    public static final int moveOut = R.string.gallery_move_out;
    public static final int moveToPrivacyAlbum = R.string.move;
    public static final int movedOutMultiple = R.string.gallery_moved_out_multiple;
    public static final int movedOutSingle = R.string.gallery_moved_out_single;
    public static final int noItemSelected = R.string.gallery_no_item_selected;
    public static final int noItems = R.string.gallery_no_items;
    public static final int resolutionFormat = R.string.gallery_resolution_format;
    public static final int securitySettings = R.string.gallery_security_settings;
    public static final int select = R.string.gallery_select;
    public static final int selectedCountFormat = R.string.gallery_selected_count;
    public static final int setAsWallpaper = R.string.gallery_set_as_wallpaper;
    public static final int share = R.string.gallery_action_share;
    public static final int slideShow = R.string.gallery_slideshow;
    public static final int sortBy = R.string.gallery_sort_options;
    public static final int sortByDate = R.string.sort_by_album;
    public static final int sortByName = R.string.sort_by_privacy_time;
    public static final int sortByResolution = R.string.sort_by_date;
    public static final int sortBySize = R.string.size;
    public static final int sortByType = R.string.sort_by_last_modify;
    public static final int sortRandom = R.string.sort_by_random;
    public static final int updateSelected = R.string.gallery_unhide_selected;
    public static final int viewAs = R.string.gallery_display_options;
    public static final int viewAsAlbum = R.string.gallery_view_list;
    public static final int viewAsImage = R.string.gallery_view_grid;
}
