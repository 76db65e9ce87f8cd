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
}
