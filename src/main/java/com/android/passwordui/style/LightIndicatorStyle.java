/*
 * Default indicator style whose theme is set to "light" instead of the inherited "dark".
 */
package com.android.passwordui.style;

import android.content.Context;

/**
 * Light indicator style
 */
public class LightIndicatorStyle extends IndicatorStyle {
    public LightIndicatorStyle(Context context) {
        super(context);
        this.theme = "light";
    }
}
