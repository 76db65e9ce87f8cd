package app.gallery;

/**
 * Drawable resource ids, kept as plain int constants for lookup through Resources.
 */
public final class DrawableIds {
    public static final int drawable_7f070065 = 2131165285;
    public static final int drawable_7f0700ae = 2131165358;
    public static final int drawable_7f0700af = 2131165359;
}
