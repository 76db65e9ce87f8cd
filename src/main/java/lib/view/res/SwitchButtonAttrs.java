package lib.view.res;

import tool.app.safe.applocker.R;

public final class SwitchButtonAttrs {
    public static final int[] ATTRS = R.styleable.SwitchButton;
    public static final int BUTTON_COLOR = R.styleable.SwitchButton_sb_buttonColor;
    public static final int CHECKED = R.styleable.SwitchButton_sb_checked;
    public static final int CHECKED_BACKGROUND = R.styleable.SwitchButton_sb_checkedBackground;
    public static final int UNCHECKED_BACKGROUND = R.styleable.SwitchButton_sb_uncheckedBackground;
}
