/*
 * Holds the context that subclasses load resources through, plus two settable fields shared by
 * every style: a theme starting as "dark" and a variant starting at 0.
 */
package com.android.passwordui.style;

import android.content.Context;

/**
 * Base for styles
 */
public class BaseStyle {

    protected final Context context;
    protected String theme = "dark";
    protected int variant = 0;

    public BaseStyle(Context context) {
        this.context = context;
    }

    public int getVariant() {
        return variant;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setVariant(int variant) {
        this.variant = variant;
    }
}
