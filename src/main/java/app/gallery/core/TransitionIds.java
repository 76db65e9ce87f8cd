package app.gallery.core;

import tool.app.safe.applocker.R;

/**
 * Enter and exit animations of the detail screen.
 */
public final class TransitionIds {
    public static final int enterAnim = R.anim.gallery_fade_in;
    public static final int exitAnim = R.anim.gallery_fade_out;
}
