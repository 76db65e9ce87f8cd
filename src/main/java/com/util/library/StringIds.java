package com.util.library;

import tool.app.safe.applocker.R;

public final class StringIds {
    public static final int PERMISSION_TITLE = R.string.permission_title;
    public static final int PERMISSION_RATIONALE = R.string.permission_rationale;
    public static final int SETTINGS_RATIONALE = R.string.permission_settings_rationale;
    public static final int GO_TO_SETTINGS = R.string.permission_go_settings;
}
