/*
 * Collects resource identifiers as static constants: three fixed drawable integers and three
 * dimension ids taken from the generated R class.
 */
package app.gallery;

import tool.app.safe.applocker.R;

public final class DrawableIds {
    public static final int drawable_7f070065 = 2131165285;
    public static final int drawable_7f0700ae = 2131165358;
    public static final int drawable_7f0700af = 2131165359;
    public static final int dialogButtonTextSize = R.dimen.gallery_dialog_button_text_size;
    public static final int fastScrollPadding = R.dimen.gallery_fast_scroll_padding;
    public static final int fastScrollTextSize = R.dimen.gallery_fast_scroll_text_size;
}
