/*
 * Draws one round-capped arc that grows, shrinks and spins, as the concrete renderer driven by
 * LoadingRenderer's 0-to-1 animator. On each frame, setProgress turns progress into startTrim,
 * endTrim, sweepAngle and rotation. draw then paints that arc inside bounds shrunk by inset on
 * every side. The repeat listener carries the trims and rotationCount from one cycle into the
 * next, so each cycle continues where the last one stopped. Instances come only from Builder,
 * which applies its positive values after the defaults.
 */
package com.prisario.lock.view.loadingview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.Interpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.util.library.DensityUtil;

public class CircleLoadingRenderer extends LoadingRenderer {
    private static final Interpolator interpolator = new FastOutSlowInInterpolator();
    private static final int[] colors = new int[]{
            Color.RED, Color.GREEN, Color.BLUE
    };
    /**
     * Degrees each trim advances per cycle: startTrim moves 288 in the first half of progress, and
     * endTrim moves 288 in the second half.
     */
    private static final float MAX_PROGRESS_ARC = 288.0f;
    /**
     * Rotation added by progress within one cycle, from 0 at progress 0 to 216 at progress 1.
     */
    private static final float ROTATION_ANGLE_RANGE = 216.0f;
    /**
     * Offset spread over ROTATION_STEPS cycles: 1080 / 5 = 216 per cycle, which equals
     * ROTATION_ANGLE_RANGE, so rotation is continuous across a repeat. 1080 is three full turns,
     * so wrapping rotationCount back to 0 lands on the same angle.
     */
    private static final float FULL_ROTATION = 1080.0f;
    // Number of animation repeats before the rotation offset wraps around
    private static final float ROTATION_STEPS = 5.0f;

    private final Paint paint = new Paint();
    private final RectF arcBounds = new RectF();

    /**
     * On each repeat, the angle endTrim reached becomes the base for both trims. For example,
     * after the first cycle from reset, both previous trims and startTrim become 288, and the next
     * cycle grows from there.
     */
    private final Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationRepeat(Animator animation) {
            super.onAnimationRepeat(animation);
            updatePreviousTrims();
            startTrim = endTrim;

            // Counts 0, 1, 2, 3, 4 and back to 0. It is a float, so the division in setProgress
            // needs no cast.
            rotationCount = (rotationCount + 1) % ROTATION_STEPS;

        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            // A new run always begins at rotation offset zero.
            rotationCount = 0;
        }
    };

    private float rotationCount;
    /**
     * The starting trim of the circle. The startTrim and endTrim designate what portion of the circle to draw.
     */
    private float startTrim;
    /**
     * The ending trim of the circle. The startTrim and endTrim designate what portion of the circle to draw.
     */
    private float endTrim;
    private float rotation;
    private float strokeWidth;
    private float sweepAngle;
    private float padding;
    /**
     * The internal radius of the circle.
     */
    private float inset;
    private float previousStartTrim;
    /**
     * The previous ending trim of the circle.
     */
    private float previousEndTrim;
    /**
     * Applied to the paint at every draw, so setColor shows on the next frame.
     */
    private int color;

    /**
     * Private, so instances are created through Builder. super has already set width, height and
     * duration, so initDimensions can compute inset from them.
     */
    private CircleLoadingRenderer(Context context) {
        super(context);

        initDimensions(context);

        setupPaint();

        addAnimatorListener(animatorListener);
    }

    private void setupPaint() {
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

    }

    private void updatePreviousTrims() {
        previousEndTrim = previousStartTrim = endTrim;
    }

    /**
     * Builder fields stay 0 unless set, so only positive values override the defaults. The paint
     * and inset are recomputed because strokeWidth, padding, width or height may have changed. A
     * new duration reaches the animator when start() applies it.
     */
    private void applyBuilder(Builder builder) {
        width = builder.width > 0 ? builder.width : width;
        height = builder.height > 0 ? builder.height : height;
        strokeWidth = builder.strokeWidth > 0 ? builder.strokeWidth : strokeWidth;
        padding = builder.padding > 0 ? builder.padding : padding;
        duration = builder.duration > 0 ? builder.duration : duration;
        setupPaint();
        updateRadius(width, height);
    }

    private void initDimensions(Context context) {
        strokeWidth = DensityUtil.dpToPx(context, 2.5f);
        padding = DensityUtil.dpToPx(context, 12.5f);

        color = 0xFF568AF1;

        updateRadius(width, height);
    }

    private void updateRadius(float width, float height) {
        // With the default 56dp size and 12.5dp padding: 56 / 2 - 12.5 = 15.5dp. The clamp raises
        // any smaller or negative result to half the stroke width, rounded up.
        float radius = Math.min(width, height) / 2 - padding;
        float minRadius = (float) Math.ceil(strokeWidth / 2);
        if (radius < minRadius) {
            radius = minRadius;
        }

        this.inset = radius;
    }

    private void resetTrims() {
        startTrim = endTrim = previousStartTrim = previousEndTrim = 0.0f;
    }

    @Override
    protected void setProgress(float progress) {
        // First half: only startTrim moves, from previousStartTrim to previousStartTrim + 288
        // along the eased curve, while endTrim stays put. sweepAngle is therefore negative, and
        // the arc runs back from startTrim to endTrim.
        if (progress <= 0.5f) {
            startTrim = previousStartTrim + interpolator.getInterpolation(progress / 0.5f) * MAX_PROGRESS_ARC;
        }

        // Second half: endTrim catches up by the same 288, shrinking the arc until both trims meet
        // at progress 1.
        if (progress > 0.5f) {
            endTrim = previousEndTrim + interpolator.getInterpolation((progress - 0.5f) / 0.5f) * MAX_PROGRESS_ARC;
        }

        // When the trims are equal, sweepAngle keeps its previous value instead of becoming 0.
        if (Math.abs(endTrim - startTrim) > 0) {
            sweepAngle = (endTrim - startTrim);
        }

        // For example, in the third cycle (rotationCount 2) at progress 0.5: 0.5 * 216 + 2 / 5 *
        // 1080 = 108 + 432 = 540.
        rotation = (progress * ROTATION_ANGLE_RANGE) + ((rotationCount / ROTATION_STEPS) * FULL_ROTATION);
    }

    @Override
    protected void draw(Canvas canvas) {
        // Saving here and restoring at the end keeps this rotation from affecting anything the
        // canvas draws afterwards.
        int saveCount = canvas.save();
        arcBounds.set(bounds);
        // Shrinks the box by inset on each side. With a 56dp square and inset 15.5dp, the box is
        // 25dp wide.
        arcBounds.inset(inset, inset);

        canvas.rotate(rotation, arcBounds.centerX(), arcBounds.centerY());

        // Nothing is drawn before the first frame that separates the trims, while sweepAngle still
        // holds its initial 0.
        if (sweepAngle != 0) {
            paint.setColor(color);
            canvas.drawArc(arcBounds, startTrim, sweepAngle, false, paint);
        }

        canvas.restoreToCount(saveCount);
    }

    @Override
    protected void reset() {
        // start() calls this, so every run begins with all four trims at 0. sweepAngle and
        // rotation are left for the next setProgress to set.
        resetTrims();
    }

    @Override
    protected void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    protected void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Holds optional overrides in pixels and milliseconds, assigned without conversion. Any value
     * left at 0 keeps the renderer's default.
     */
    public static class Builder {
        private Context context;
        private int width;
        private int height;
        private int padding;
        private int duration;
        private int strokeWidth;

        public Builder(Context context) {
            this.context = context;
        }

        public CircleLoadingRenderer build() {
            CircleLoadingRenderer circle = new CircleLoadingRenderer(context);
            circle.applyBuilder(this);
            return circle;
        }
    }
}
