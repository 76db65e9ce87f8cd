/*
 * Indicator style that draws a drawable instead of circles. The parent constructor loads the
 * active and inactive drawables from the indicator ids. The circle drawing methods are left empty,
 * and drawImage places the given drawable centred on the dot.
 */
package com.android.passwordui.style;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.android.passwordui.DrawableIds;
import com.android.passwordui.PatternDot;

/**
 * Indicator style that draws images instead of circles
 */
public class ImageIndicatorStyle extends ScaledIndicatorStyle {

    public ImageIndicatorStyle(Context context) {
        super(context);
    }

    @Override protected int getActiveResId() {
        return DrawableIds.indicatorActive;
    }

    @Override protected int getInactiveResId() {
        return DrawableIds.indicatorInactive;
    }

    @Override public void drawFilled(Canvas canvas, Paint paint, PatternDot patternDot, float radius) {
    }

    @Override public void drawStroked(Canvas canvas, Paint paint, PatternDot patternDot, float radius) {
    }

    /**
     * The drawable fills a square whose half-width is radius times 1.7, with float coordinates
     * truncated to int. For example, radius 20 at (100, 50) gives bounds 66, 16, 134, 84. A null
     * drawable draws nothing.
     */
    @Override public void drawImage(Canvas canvas, Drawable active, PatternDot patternDot, float radius) {
        if (active != null) {
            float scaledRadius2 = radius * getStrokeScale();

            float x = patternDot.x;
            float y = patternDot.y;

            int left = (int) (x - scaledRadius2);
            int top = (int) (y - scaledRadius2);
            int right = (int) (x + scaledRadius2);
            int bottom = (int) (y + scaledRadius2);

            active.setBounds(left, top, right, bottom);
            active.draw(canvas);
        }
    }

}
