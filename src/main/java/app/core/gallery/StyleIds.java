package app.core.gallery;

import tool.app.safe.applocker.R;

/**
 * Window animation styles of the gallery dialogs.
 */
public final class StyleIds {
    public static final int dialog_bottom_animation = R.style.GalleryDialogBottomAnimation;
    public static final int dialog_center_animation = R.style.GalleryDialogCenterAnimation;
}
