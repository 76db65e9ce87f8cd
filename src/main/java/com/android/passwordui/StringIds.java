package com.android.passwordui;

import tool.app.safe.applocker.R;

/**
 * String resources of the password views.
 */
public final class StringIds {
    public static final int a = R.string.pu_pattern_too_short;
    public static final int b = R.string.pu_enter_pin;
    public static final int c = R.string.pu_draw_pattern;
    public static final int d = R.string.pu_confirm_pin;
    public static final int e = R.string.pu_confirm_pattern;
    public static final int g = R.string.pu_use_pin;
    public static final int h = R.string.pu_forgot_pin;
    public static final int i = R.string.pu_pin_mismatch;
    public static final int j = R.string.pu_use_pattern;
    public static final int k = R.string.pu_pattern_mismatch;
    public static final int l = R.string.pu_forgot_pattern;
    public static final int m = R.string.pu_password_changed;
    public static final int n = R.string.pu_tries_left;
    public static final int o = R.string.pu_try_left;
    public static final int p = R.string.pu_password_set;
    public static final int q = R.string.pu_wait_second;
    public static final int r = R.string.pu_wait_seconds;
    public static final int z = R.string.pu_fingerprint_tip;
    public static final int answerEmpty = R.string.pu_answer_empty;
    public static final int answerWrong = R.string.pu_answer_wrong;
    public static final int defaultQuestion = R.string.pu_default_question;
    public static final int questionEmpty = R.string.pu_question_empty;
    public static final int setSuccess = R.string.pu_question_set;
    public static final int setTip = R.string.pu_question_set_tip;
    public static final int updateSuccess = R.string.pu_question_updated;
    public static final int verifyTip = R.string.pu_question_verify_tip;
}
