package com.android.passwordui;

import tool.app.safe.applocker.R;

/**
 * Styleable attributes of LockView, PatternLockView and SecretGuardView.
 */
public final class StyleableIds {
    public static final int[] U = R.styleable.LockView;
    public static final int V = R.styleable.LockView_puCorrectColor;
    public static final int W = R.styleable.LockView_puErrorColor;
    public static final int X = R.styleable.LockView_puThemeColor;
    public static final int[] patternLockView = R.styleable.PatternLockView;
    public static final int patternLockViewGridSize = R.styleable.PatternLockView_puGridSize;
    public static final int patternLockViewDefaultColor = R.styleable.PatternLockView_puDefaultColor;
    public static final int patternLockViewCorrectColor = R.styleable.PatternLockView_puCorrectColor;
    public static final int patternLockViewWrongColor = R.styleable.PatternLockView_puWrongColor;
    public static final int patternLockViewLineColor = R.styleable.PatternLockView_puLineColor;
    public static final int patternLockViewLineErrorColor = R.styleable.PatternLockView_puLineErrorColor;
    public static final int patternLockViewHitColor = R.styleable.PatternLockView_puHitColor;
    public static final int patternLockViewHighlightColor = R.styleable.PatternLockView_puHighlightColor;
    public static final int patternLockViewArrowColor = R.styleable.PatternLockView_puArrowColor;
    public static final int patternLockViewArrowErrorColor = R.styleable.PatternLockView_puArrowErrorColor;
    public static final int patternLockViewShowArrow = R.styleable.PatternLockView_puShowArrow;
    public static final int patternLockViewMinLength = R.styleable.PatternLockView_puMinLength;
    public static final int[] secretGuardView = R.styleable.SecretGuardView;
    public static final int secretGuardViewThemeColor = R.styleable.SecretGuardView_puThemeColor;
}
