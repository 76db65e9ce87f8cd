package com.android.passwordui.style;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.android.passwordui.PatternDot;

/**
 * Indicator style that draws a filled circle in place of the stroke
 */
public class CircleIndicatorStyle extends ScaledIndicatorStyle {

    public CircleIndicatorStyle(Context context) {
        super(context);
    }

    @Override public void drawStroked(Canvas canvas, Paint paint, PatternDot patternDot, float radius) {
        paint.setStyle(Paint.Style.FILL);
        // The circle is shrunk by a fixed 5 px. If radius × 0.7 is under 5, the radius comes out
        // negative.
        canvas.drawCircle(patternDot.x, patternDot.y, radius * getRadiusScale() - 5F, paint);
    }
}
