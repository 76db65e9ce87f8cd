package com.util.library;

import tool.app.safe.applocker.R;

public final class ThemeResources {
    public static final int THEME = R.style.lb_dialog;
}
