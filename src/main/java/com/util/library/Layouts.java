package com.util.library;

import tool.app.safe.applocker.R;

public final class Layouts {
    public static final int dialogListItem = R.layout.dialog_list_item;
}
