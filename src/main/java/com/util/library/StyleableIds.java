package com.util.library;

import tool.app.safe.applocker.R;

public final class StyleableIds {
    public static final int[] CUSTOM_EDIT_TEXT = R.styleable.CustomEditText;
    public static final int CUSTOM_EDIT_TEXT_UNDERLINE_HEIGHT = R.styleable.CustomEditText_cet_underlineHeight;
    public static final int CUSTOM_EDIT_TEXT_UNDERLINE_COLOR = R.styleable.CustomEditText_cet_underlineColor;
    public static final int CUSTOM_EDIT_TEXT_AUTO_COLOR = R.styleable.CustomEditText_cet_autoColor;
    public static final int CUSTOM_EDIT_TEXT_AUTO_PADDING = R.styleable.CustomEditText_cet_autoPadding;
}
