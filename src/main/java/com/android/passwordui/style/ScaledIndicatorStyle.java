/*
 * Indicator style with larger circles (radius times 0.7, ring times 1.7) and a size of 80% of the
 * shorter screen side. For example, a 1080 by 2340 screen gives 864 pixels.
 */
package com.android.passwordui.style;

import android.content.Context;

import com.android.passwordui.util.UiUtils;

/**
 * Indicator style with larger scales, sized relative to the screen
 */
public class ScaledIndicatorStyle extends IndicatorStyle {

    public ScaledIndicatorStyle(Context context) {
        super(context);
    }

    @Override public float getRadiusScale() {
        return 0.7F;
    }

    @Override public float getStrokeScale() {
        return 1.7F;
    }

    @Override public int getSize(Context context) {
        return (int) (0.8F * (float) UiUtils.getMinScreenSize(context));
    }

    @Override public int getIdleDotColor() {
        return -1;
    }
}
