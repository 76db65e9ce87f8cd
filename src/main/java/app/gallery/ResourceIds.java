package app.gallery;

import tool.app.safe.applocker.R;

/**
 * View ids of the gallery screens.
 */
public class ResourceIds {
    public static final int ad_close_button = R.id.ad_close_button;
    public static final int ad_container = R.id.ad_container;
    public static final int ad_layout = R.id.ad_layout;
    public static final int album_content = R.id.album_content;
    public static final int back_button = R.id.back_button;
    public static final int camera_button = R.id.camera_button;
    public static final int controls_view = R.id.controls_view;
    public static final int count_text = R.id.count_text;
    public static final int float_delete_text = R.id.float_delete_text;
    public static final int float_resize = R.id.float_resize;
    public static final int fragment_container = R.id.fragment_container;
    public static final int more_button = R.id.more_button;
    public static final int native_ads_container = R.id.native_ads_container;
    public static final int permission_cancel = R.id.permission_cancel;
    public static final int permission_confirm = R.id.permission_confirm;
    public static final int permission_message = R.id.permission_message;
    public static final int player_container = R.id.player_container;
    public static final int surface_overlay = R.id.surface_overlay;
    public static final int title_text = R.id.title_text;
    public static final int video_overlay = R.id.video_overlay;
    public static final int view_flipper = R.id.view_flipper;
}
