package com.android.passwordui;

import tool.app.safe.applocker.R;

/**
 * Layouts of the password views (and the number pad layout of the default style).
 */
public final class ColorIds {
    public static final int b = R.layout.pu_lock_view;
    public static final int fourDigitPassword = R.layout.pu_number_password_four;
    public static final int sixDigitPassword = R.layout.pu_number_password_six;
    public static final int questionItem = R.layout.pu_question_item;
    public static final int secretGuardView = R.layout.pu_secret_guard_view;
    public static final int styleColor = R.layout.pu_number_keyboard;
}
