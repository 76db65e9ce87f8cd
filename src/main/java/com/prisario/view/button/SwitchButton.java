/*
 * Draws a toggle switch as a rounded track with a morphing thumb. onMeasure fits a 1.75:1 track
 * inside the padding and derives the radius, stroke width, inner radius and thumb gap that onDraw
 * and buildTrackPath use. onDraw fills the track with a colour blended by colorGradientFactor,
 * then draws the thumb path at a centre shifted by buttonCenterXOffset. A click flips checked and
 * animateToggle drives both fields, redrawing on each frame.
 */
package com.prisario.view.button;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;

import lib.view.res.SwitchButtonAttrs;

public class SwitchButton extends View {
    /**
     * Final thumb width when checked, set in onMeasure to 0.75 × innerRadius.
     */
    private float thumbGap;
    /**
     * How far the thumb still is from its resting side. animateToggle runs it from the full slide
     * range down to 0.
     */
    private float buttonCenterXOffset;
    /**
     * Progress from 0 to 1 of both the colour blend and the thumb shape. It starts at 1 so a view
     * that never animated draws its finished look.
     */
    private float colorGradientFactor = 1.0f;
    private final Paint paint;
    private final RectF trackRect;
    private final RectF bottomArcRect;
    private final RectF topArcRect;
    private final RectF leftArcRect;
    private final RectF rightArcRect;

    private float centerY;
    private float radius;
    private float innerRadius;

    private long animateDuration = 200;
    private boolean checked;
    private int backgroundColorUnchecked = 0xff7e8eaf;
    private int backgroundColorChecked = 0xff5b78ee;
    private int buttonColor = 0xffffffff;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, SwitchButtonAttrs.ATTRS);
            backgroundColorChecked = typedArray.getColor(SwitchButtonAttrs.CHECKED_BACKGROUND, backgroundColorChecked);
            backgroundColorUnchecked = typedArray.getColor(SwitchButtonAttrs.UNCHECKED_BACKGROUND, backgroundColorUnchecked);
            buttonColor = typedArray.getColor(SwitchButtonAttrs.BUTTON_COLOR, buttonColor);
            checked = typedArray.getBoolean(SwitchButtonAttrs.CHECKED, checked);
            typedArray.recycle();
        }

        // init buttonpaint
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackRect = new RectF();
        bottomArcRect = new RectF();
        topArcRect = new RectF();
        leftArcRect = new RectF();
        rightArcRect = new RectF();

        // Clicks toggle with animation and then notify the listener; setChecked called from code
        // does not notify.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(!isChecked(), true);
                if (listener != null) {
                    listener.onCheckedChanged(SwitchButton.this, isChecked());
                }
            }
        });
    }

    /**
     * Each channel is interpolated linearly: factor 0 gives startColor and 1 gives endColor, e.g.
     * factor 0.5 between red 0 and red 200 gives 100.
     */
    private int blendColor(float factor, int startColor, int endColor) {
        int aOwn = Color.red(startColor);
        int bOwn = Color.blue(startColor);
        int rOwn = Color.green(startColor);
        int alphaOwn = Color.alpha(startColor);
        int aNew = Color.red(endColor);
        int bNew = Color.blue(endColor);
        int rNew = Color.green(endColor);
        int alphaNew = Color.alpha(endColor);
        int a = (int) (aOwn + factor * (aNew - aOwn));
        int b = (int) (bOwn + factor * (bNew - bOwn));
        int r = (int) (rOwn + factor * (rNew - rOwn));
        int alpha = (int) (alphaOwn + factor * (alphaNew - alphaOwn));
        return Color.argb(alpha, a, r, b);
    }

    // Builds the button shape for the given animation progress
    private Path buildTrackPath(float factor, float roundX, float roundY) {
        // startX is where the line thumbGap/2 below the inner circle's top meets the circle on the
        // left. The left corner moves from there toward roundX - thumbGap/2 while checked, and
        // back out while unchecked.
        float startX = roundX - (float) Math.sqrt(Math.pow(innerRadius, 2) - Math.pow(innerRadius - thumbGap / 2, 2));
        float endX = roundX - thumbGap / 2;
        endX = isChecked() ? startX + (endX - startX) * factor : endX + (startX - endX) * factor;
        float startY = roundY - innerRadius + thumbGap / 2;

        float startX1 = roundX + (float) Math.sqrt(Math.pow(innerRadius, 2) - Math.pow(innerRadius - thumbGap / 2, 2));
        float endX1 = roundX + thumbGap / 2;
        endX1 = isChecked() ? startX1 + (endX1 - startX1) * factor : endX1 + (startX1 - endX1) * factor;

        float startY1 = roundY + innerRadius - thumbGap / 2;
        float endY1 = roundY - innerRadius + thumbGap / 2;
        // endY1 and endY2 are the centres of the two end arcs. Checked at factor 1, they sit
        // thumbGap/2 inside the circle, so the arcs have radius thumbGap/2 and the thumb is a
        // vertical capsule. Unchecked at factor 1, both centres equal roundY and both radii equal
        // innerRadius, giving a round thumb.
        endY1 = isChecked() ? roundY + (endY1 - roundY) * factor : endY1 + (roundY - endY1) * factor;

        float startY2 = roundY + innerRadius - thumbGap / 2;
        float endY2 = roundY;
        endY2 = isChecked() ? roundY + (startY2 - roundY) * factor : startY2 + (endY2 - startY2) * factor;

        Path path = new Path();
        path.moveTo(endX, startY);

        float startX6 = innerRadius - (float) Math.sqrt(Math.pow(innerRadius, 2) - Math.pow(innerRadius - thumbGap / 2, 2));
        float endRadiusX = startX6;
        // Bulge of the side arcs: it shrinks toward 0.5 while checked and grows from 0.5 while
        // unchecked. Staying above 0 keeps rx finite.
        endRadiusX = isChecked() ? endRadiusX - (endRadiusX - 0.5f) * factor : 0.5f + (endRadiusX - 0.5f) * factor;

        float ry = (startY1 - startY) / 2;
        // For a side chord of half-length ry and bulge s, ry / sin(arcDegree) equals (ry² + s²) /
        // (2s): the radius of the circle through both corners and the bulge point.
        float arcDegree = (float) (180 - (Math.atan(ry / endRadiusX) / Math.PI * 180 * 2));
        float rx = (float) (ry / Math.sin(arcDegree / 180 * Math.PI));
        leftArcRect.set(endX - endRadiusX, roundY - rx, endX - endRadiusX + 2 * rx, roundY + rx);
        // At the end of the check animation the bulge is 0.5, so a straight edge replaces the
        // nearly flat arc.
        if (isChecked() && factor == 1f) {
            path.lineTo(endX, startY1);
        } else {
            path.arcTo(leftArcRect, arcDegree - 180, -arcDegree * 2);
        }

        float r1 = (float) Math.sqrt(Math.pow(roundX - endX, 2) + Math.pow(startY1 - endY2, 2));
        topArcRect.set(roundX - r1, endY2 - r1, roundX + r1, endY2 + r1);
        // degree1 is half the arc's span. The sweep starts at 90 + degree1 and runs back by
        // 2·degree1, so it is centred on straight down in Android's clockwise angles.
        float degree1 = (float) (Math.atan((roundX - endX) / (startY1 - endY2)) / Math.PI * 180);
        path.arcTo(topArcRect, 90 + degree1, -degree1 * 2);

        rightArcRect.set(endX1 + endRadiusX - 2 * rx, roundY - rx, endX1 + endRadiusX, roundY + rx);
        if (isChecked() && factor == 1f) {
            path.lineTo(endX1, startY);
        } else {
            path.arcTo(rightArcRect, arcDegree, -arcDegree * 2);
        }

        float r2 = (float) Math.sqrt(Math.pow(endX1 - roundX, 2) + Math.pow(endY1 - startY, 2));
        bottomArcRect.set(roundX - r2, endY1 - r2, roundX + r2, endY1 + r2);
        float temp = (float) (Math.atan((endX1 - roundX) / (endY1 - startY)) / Math.PI * 180);
        path.arcTo(bottomArcRect, -90 + temp, -temp * 2);
        return path;
    }


    // 绘制
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int backgroundColor;
        if (isChecked()) {
            backgroundColor = blendColor(colorGradientFactor, backgroundColorUnchecked, backgroundColorChecked);
        } else {
            backgroundColor = blendColor(colorGradientFactor, backgroundColorChecked, backgroundColorUnchecked);
        }
        // background
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(trackRect, radius, radius, paint);

        // buttton
        paint.setColor(buttonColor);
        float centerX;
        if (isChecked()) {
            // Checked rests at the right end and unchecked at the left, each inset by stroke width
            // plus innerRadius. The offset pulls the thumb back toward the other side during the
            // slide.
            centerX = trackRect.right - paint.getStrokeWidth() - innerRadius - buttonCenterXOffset;
        } else {
            centerX = trackRect.left + paint.getStrokeWidth() + innerRadius + buttonCenterXOffset;
        }
        Path path = buildTrackPath(colorGradientFactor, centerX, centerY);
        canvas.drawPath(path, paint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int wSize = getMeasuredWidth();
        int hSize = getMeasuredHeight();
        int height = hSize - getPaddingTop() - getPaddingBottom();
        int width = wSize - getPaddingLeft() - getPaddingRight();
        centerY = getPaddingTop() + height / 2f;
        // The track keeps a 1.75:1 ratio and is centred in the padded area. For example, 175×60
        // with no padding passes the test (175 ≥ 105), giving radius 30 and a track from x 35 to
        // 140. A 70×60 view instead gives radius 20 and y from 10 to 50.
        if (width >= height * 1.75f) {
            radius = height / 2f;
            float x = (width - height * 1.75f) / 2;
            trackRect.set(getPaddingLeft() + x, getPaddingTop(), getPaddingLeft() + width - x, getPaddingTop() + height);
        } else {
            radius = width / 1.75f / 2;
            float y = (height - width / 1.75f) / 2;
            trackRect.set(getPaddingLeft(), getPaddingTop() + y, getPaddingLeft() + width, getPaddingTop() + height - y);
        }
        // Stroke width serves here only as the margin between track and thumb. With radius 30 it
        // is 7.5, innerRadius is 22.5 and thumbGap is 16.875.
        paint.setStrokeWidth(radius / 4);
        innerRadius = radius - paint.getStrokeWidth();
        thumbGap = innerRadius * 0.75f;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked, boolean isCalculator) {
        this.checked = checked;
        // true slides via animateToggle; false only redraws with the current factor and offset.
        if (isCalculator) {
            animateToggle();
        } else {
            invalidate();
        }
    }


    public void setAnimateDuration(long animateDuration) {
        this.animateDuration = animateDuration;
    }


    public void setBackgroundColorChecked(int backgroundColorChecked) {
        this.backgroundColorChecked = backgroundColorChecked;
    }


    public void setBackgroundColorUnchecked(int backgroundColorUnchecked) {
        this.backgroundColorUnchecked = backgroundColorUnchecked;
    }

    public void animateToggle() {
        // This is the distance between the two resting centres, e.g. 105 - 45 - 15 = 45 for a
        // 105-wide track with innerRadius 22.5 and stroke 7.5. It relies on onMeasure having run.
        float range = trackRect.right - trackRect.left - innerRadius * 2 - 2 * paint.getStrokeWidth();
        AnimatorSet animatorSet = new AnimatorSet();
        // ObjectAnimator finds the setters for these property names by reflection, so they must
        // match setButtonCenterXOffset and setColorGradientFactor. Only this animator invalidates,
        // since both share one duration.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "buttonCenterXOffset", range, 0);
        animator.setDuration(animateDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                invalidate();
            }
        });

        ObjectAnimator animator1 = ObjectAnimator.ofFloat(this, "colorGradientFactor", 0, 1);
        animator1.setDuration(animateDuration);
        animatorSet.play(animator).with(animator1);
        animatorSet.start();
    }

    @Keep
    public void setButtonCenterXOffset(float buttonCenterXOffset) {
        this.buttonCenterXOffset = buttonCenterXOffset;
    }

    public void setButtonColor(int buttonColor) {
        this.buttonColor = buttonColor;
    }

    @Keep
    public void setColorGradientFactor(float colorGradientFactor) {
        this.colorGradientFactor = colorGradientFactor;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }


    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
