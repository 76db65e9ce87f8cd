package common.resource.values;

import tool.app.safe.applocker.R;

/**
 * Dimension ids shared by the gallery lists.
 */
public final class Dimens {
    public static final int bottomSpace = R.dimen.gallery_bottom_space;
}
