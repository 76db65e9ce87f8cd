package com.util.library;

import tool.app.safe.applocker.R;

public final class ViewIds {
    public static final int itemLeftIcon = R.id.itemLeftIcon;
    public static final int itemRightIcon = R.id.itemRightIcon;
    public static final int itemText = R.id.itemText;
}
