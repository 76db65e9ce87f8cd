package app.core.gallery;

import tool.app.safe.applocker.R;

/**
 * Enter and exit animations of the album detail screen.
 */
public final class AnimIds {
    public static final int a = R.anim.gallery_fade_in;
    public static final int b = R.anim.gallery_fade_out;
}
