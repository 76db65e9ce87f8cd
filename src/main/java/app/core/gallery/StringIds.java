package app.core.gallery;

import tool.app.safe.applocker.R;

/**
 * String ids of the base gallery screens.
 */
public final class StringIds {
    public static final int album_name = R.string.gallery_album_name;
    public static final int camera = R.string.vault_album_camera;
    public static final int camera_permission_denied = R.string.gallery_camera_permission_denied;
    public static final int camera_permission_rationale = R.string.gallery_camera_permission_rationale;
    public static final int error_create_album = R.string.gallery_album_exists;
}
