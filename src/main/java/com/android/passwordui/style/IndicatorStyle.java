/*
 * Base for indicator styles that draw each pattern dot on a canvas as a filled circle, a stroked
 * ring or an image. Sizes are the given radius times a scale factor. Subclasses change the look by
 * overriding the scale getters, the resource ids or the draw methods. The active and inactive
 * drawables are loaded once in the constructor and kept for the life of the style.
 */
package com.android.passwordui.style;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import androidx.appcompat.content.res.AppCompatResources;

import com.android.passwordui.DimenRes;
import com.android.passwordui.PatternDot;
import com.android.passwordui.StrokeColorIds;

/**
 * Base style for indicators
 */
public abstract class IndicatorStyle extends BaseStyle {

    protected Drawable activeDrawable;
    protected Drawable inactiveDrawable;

    /**
     * getActiveResId and getInactiveResId are called here, before any subclass constructor body
     * runs, so overrides must return constant ids and must not rely on subclass fields. A value of
     * -1 means no drawable and leaves the field null.
     */
    public IndicatorStyle(Context context) {
        super(context);
        this.activeDrawable = getActiveResId() != -1 ? AppCompatResources.getDrawable(context, getActiveResId()) : null;
        this.inactiveDrawable = getInactiveResId() != -1 ? AppCompatResources.getDrawable(context, getInactiveResId()) : null;
    }

    protected int getActiveResId() {
        return -1;
    }

    protected int getInactiveResId() {
        return -1;
    }

    public Drawable getActiveDrawable() {
        return activeDrawable;
    }

    public Drawable getInactiveDrawable() {
        return inactiveDrawable;
    }

    /**
     * With the default scales, a radius of 20 gives a filled circle of radius 7 and a 3-pixel ring
     * of radius 28.
     */
    public void drawFilled(Canvas canvas, Paint paint, PatternDot patternDot, float radius) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(patternDot.x, patternDot.y, radius * getRadiusScale(), paint);
    }

    public void drawStroked(Canvas canvas, Paint paint, PatternDot patternDot, float radius) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3.0F);
        canvas.drawCircle(patternDot.x, patternDot.y, radius * getStrokeScale(), paint);
    }

    public void drawImage(Canvas canvas, Drawable image, PatternDot patternDot, float radius) {}

    public float getRadiusScale() {
        return 0.35F;
    }

    public float getStrokeScale() {
        return 1.4F;
    }

    public int getSize(Context context) {
        return context.getResources().getDimensionPixelSize(DimenRes.dimenId);
    }

    public int getIdleDotColor() {
        return Color.parseColor("#FF999999");
    }

    public int getDefaultColor() {
        return context.getResources().getColor(StrokeColorIds.defaultColor);
    }
}
