package com.android.passwordui;

/**
 * View ids of the password views' layouts.
 */
public final class ResourceIds {
    public static final int R = tool.app.safe.applocker.R.id.pu_tip_text;
    public static final int S = tool.app.safe.applocker.R.id.pu_number_layout;
    public static final int T = tool.app.safe.applocker.R.id.pu_number_password_view;
    public static final int U = tool.app.safe.applocker.R.id.pu_number_lock_view;
    public static final int V = tool.app.safe.applocker.R.id.pu_sub_tip_text;
    public static final int W = tool.app.safe.applocker.R.id.pu_reset_text;
    public static final int a = tool.app.safe.applocker.R.id.pu_app_icon;
    public static final int b = tool.app.safe.applocker.R.id.pu_switch_style_icon;
    public static final int c = tool.app.safe.applocker.R.id.pu_switch_style_layout;
    public static final int d = tool.app.safe.applocker.R.id.pu_switch_style_text;
    public static final int d0 = tool.app.safe.applocker.R.id.pu_pattern_lock_view;
    public static final int e0 = tool.app.safe.applocker.R.id.pu_step_icon;
    public static final int f0 = tool.app.safe.applocker.R.id.pu_header;
    public static final int g = tool.app.safe.applocker.R.id.pu_forgot_text;
    public static final int h = tool.app.safe.applocker.R.id.pu_forgot_layout;
    public static final int keyDigit0 = tool.app.safe.applocker.R.id.pu_key_digit_0;
    public static final int keyDigit1 = tool.app.safe.applocker.R.id.pu_key_digit_1;
    public static final int keyDigit2 = tool.app.safe.applocker.R.id.pu_key_digit_2;
    public static final int keyDigit3 = tool.app.safe.applocker.R.id.pu_key_digit_3;
    public static final int keyDigit4 = tool.app.safe.applocker.R.id.pu_key_digit_4;
    public static final int keyDigit5 = tool.app.safe.applocker.R.id.pu_key_digit_5;
    public static final int keyDigit6 = tool.app.safe.applocker.R.id.pu_key_digit_6;
    public static final int keyDigit7 = tool.app.safe.applocker.R.id.pu_key_digit_7;
    public static final int keyDigit8 = tool.app.safe.applocker.R.id.pu_key_digit_8;
    public static final int keyDigit9 = tool.app.safe.applocker.R.id.pu_key_digit_9;
    public static final int keyBackground0 = tool.app.safe.applocker.R.id.pu_key_background_0;
    public static final int keyBackground1 = tool.app.safe.applocker.R.id.pu_key_background_1;
    public static final int keyBackground2 = tool.app.safe.applocker.R.id.pu_key_background_2;
    public static final int keyBackground3 = tool.app.safe.applocker.R.id.pu_key_background_3;
    public static final int keyBackground4 = tool.app.safe.applocker.R.id.pu_key_background_4;
    public static final int keyBackground5 = tool.app.safe.applocker.R.id.pu_key_background_5;
    public static final int keyBackground6 = tool.app.safe.applocker.R.id.pu_key_background_6;
    public static final int keyBackground7 = tool.app.safe.applocker.R.id.pu_key_background_7;
    public static final int keyBackground8 = tool.app.safe.applocker.R.id.pu_key_background_8;
    public static final int keyBackground9 = tool.app.safe.applocker.R.id.pu_key_background_9;
    public static final int keyDeleteBackground = tool.app.safe.applocker.R.id.pu_key_delete_background;
    public static final int keyDeleteIcon = tool.app.safe.applocker.R.id.pu_key_delete_icon;
    public static final int keyDeleteText = tool.app.safe.applocker.R.id.pu_key_delete_text;
    public static final int indicator0 = tool.app.safe.applocker.R.id.pu_indicator_0;
    public static final int indicator1 = tool.app.safe.applocker.R.id.pu_indicator_1;
    public static final int indicator2 = tool.app.safe.applocker.R.id.pu_indicator_2;
    public static final int indicator3 = tool.app.safe.applocker.R.id.pu_indicator_3;
    public static final int indicator4 = tool.app.safe.applocker.R.id.pu_indicator_4;
    public static final int indicator5 = tool.app.safe.applocker.R.id.pu_indicator_5;
    public static final int indicatorLine0 = tool.app.safe.applocker.R.id.pu_indicator_line_0;
    public static final int indicatorLine1 = tool.app.safe.applocker.R.id.pu_indicator_line_1;
    public static final int indicatorLine2 = tool.app.safe.applocker.R.id.pu_indicator_line_2;
    public static final int indicatorLine3 = tool.app.safe.applocker.R.id.pu_indicator_line_3;
    public static final int indicatorLine4 = tool.app.safe.applocker.R.id.pu_indicator_line_4;
    public static final int indicatorLine5 = tool.app.safe.applocker.R.id.pu_indicator_line_5;
    public static final int answerInput = tool.app.safe.applocker.R.id.pu_question_input;
    public static final int backgroundView = tool.app.safe.applocker.R.id.pu_question_layout;
    public static final int confirmButton = tool.app.safe.applocker.R.id.pu_confirm_button;
    public static final int confirmIcon = tool.app.safe.applocker.R.id.pu_confirm_icon;
    public static final int confirmInput = tool.app.safe.applocker.R.id.pu_answer_input;
    public static final int helpIcon = tool.app.safe.applocker.R.id.pu_question_list_icon;
    public static final int tipView = tool.app.safe.applocker.R.id.pu_guard_tip;
    public static final int titleView = tool.app.safe.applocker.R.id.pu_guard_title;
}
