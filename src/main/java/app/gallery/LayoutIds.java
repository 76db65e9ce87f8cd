package app.gallery;

import tool.app.safe.applocker.R;

/**
 * Layout ids of the gallery screens.
 */
public class LayoutIds {
    public static final int ALBUM_ITEM = R.layout.album_item;
    public static final int E = R.layout.item_move_album;
    public static final int G = R.layout.item_move_album_create;
    public static final int IMAGE_GROUP_HEADER = R.layout.image_group_header;
    public static final int IMAGE_ITEM = R.layout.image_item;
    public static final int TITLE_HEADER = R.layout.title_header;
    public static final int actionDialog = R.layout.action_dialog;
    public static final int activityAlbumPrivacy = R.layout.activity_album_privacy;
    public static final int activityDetail = R.layout.activity_detail;
    public static final int activity_address_album = R.layout.activity_address_album;
    public static final int activity_album_image = R.layout.activity_album_image;
    public static final int activity_move_to_privacy_album = R.layout.activity_move_to_privacy_album;
    public static final int activity_photo_preview = R.layout.activity_photo_preview;
    public static final int activity_set_wallpaper = R.layout.activity_set_wallpaper;
    public static final int activity_share = R.layout.activity_share;
    public static final int album_group_item = R.layout.album_group_item;
    public static final int album_select_bar = R.layout.album_select_bar;
    public static final int choiceDialog = R.layout.choice_dialog;
    public static final int confirmDialog = R.layout.confirm_dialog;
    public static final int dialog_group_picker = R.layout.dialog_group_picker;
    public static final int dialog_menu = R.layout.dialog_menu;
    public static final int dialog_message = R.layout.dialog_message;
    public static final int dialog_new_folder = R.layout.dialog_new_folder;
    public static final int dialog_tip = R.layout.dialog_tip;
    public static final int f = R.layout.activity_detail_album;
    public static final int g = R.layout.activity_move_to_album;
    public static final int groupItem = R.layout.group_item;
    public static final int groupItemRedar = R.layout.group_item_redar;
    public static final int imageCountDialog = R.layout.image_count_dialog;
    public static final int image_select_bar = R.layout.image_select_bar;
    public static final int inputDialog = R.layout.input_dialog;
    public static final int item_add_album = R.layout.item_add_album;
    public static final int item_album = R.layout.item_album;
    public static final int item_group = R.layout.item_group;
    public static final int item_group_header = R.layout.item_group_header;
    public static final int item_image_grid = R.layout.item_image_grid;
    public static final int item_image_group_header = R.layout.item_image_group_header;
    public static final int item_preview_page = R.layout.item_preview_page;
    public static final int item_share_app = R.layout.item_share_app;
    public static final int item_share_image = R.layout.item_share_image;
    public static final int layout_gallery_page = R.layout.layout_gallery_page;
    public static final int refresh_list_page = R.layout.refresh_list_page;
    public static final int simpleDialog = R.layout.simple_dialog;
    public static final int ui_add_privacy = R.layout.ui_add_privacy;
    public static final int activity_video_play = R.layout.activity_video_play;
    public static final int activity_video_album = R.layout.activity_video_album;
    public static final int layout_float_delete = R.layout.layout_float_delete;
    public static final int dialog_overlay_permission = R.layout.dialog_overlay_permission;
}
