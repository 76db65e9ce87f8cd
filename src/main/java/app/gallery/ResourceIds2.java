package app.gallery;

import tool.app.safe.applocker.R;

/**
 * String ids of the gallery and vault.
 */
public class ResourceIds2 {
    public static final int camera = R.string.vault_album_camera;
    public static final int videos = R.string.vault_album_videos;
    public static final int favorites = R.string.vault_album_favorites;
    public static final int screenshots = R.string.vault_album_screenshots;
    public static final int locations = R.string.vault_album_locations;
    public static final int collages = R.string.vault_album_collages;
    public static final int newAlbum = R.string.vault_new_album;
    public static final int newAlbumPrefix = R.string.vault_new_album_prefix;
    public static final int today = R.string.vault_today;
    public static final int yesterday = R.string.vault_yesterday;
    public static final int longDatePattern = R.string.vault_long_date_pattern;
    public static final int shortDatePattern = R.string.vault_short_date_pattern;
    public static final int defaultDatePattern = R.string.vault_default_date_pattern;
    public static final int notEnoughSpaceFormat = R.string.vault_not_enough_space;
    public static final int copySuccess = R.string.vault_copy_success;
    public static final int moveSuccess = R.string.vault_move_success;
    public static final int maxSelection = R.string.vault_max_selection;
    public static final int deleteSuccess = R.string.vault_delete_success;
    public static final int favoriteAdded = R.string.vault_favorite_added;
    public static final int favoriteRemoved = R.string.vault_favorite_removed;
    public static final int hideSuccess = R.string.vault_hide_success;
    public static final int hideFailed = R.string.vault_hide_failed;
    public static final int unhideSuccess = R.string.vault_unhide_success;
    public static final int restoreSuccess = R.string.vault_restore_success;
    public static final int restoreFailed = R.string.vault_restore_failed;
    public static final int renameSuccess = R.string.vault_rename_success;
    public static final int nameExists = R.string.vault_name_exists;
    public static final int operationFailed = R.string.vault_operation_failed;
    public static final int storageNotEnough = R.string.vault_storage_not_enough;
    public static final int openWith = R.string.vault_open_with;
    public static final int setAs = R.string.vault_set_as;
    public static final int share = R.string.vault_share;
    // video player
    public static final int video_file_not_exists = R.string.video_file_not_exists;
}
