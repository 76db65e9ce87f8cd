/*
 * Base class for animated loading graphics. It owns one ValueAnimator that runs 0 to 1 linearly
 * and repeats forever. On each frame it hands the value to setProgress and then asks the callback
 * for a redraw, while subclasses turn progress into state and paint it in draw. setCallback must
 * be called before the animator runs, because invalidate calls the callback directly.
 */
package com.prisario.lock.view.loadingview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import com.util.library.DensityUtil;

public abstract class LoadingRenderer {
    private final ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            setProgress(((float) animation.getAnimatedValue()));
            invalidate();
        }
    };

    private Drawable.Callback callback;

    /**
     * Length of one cycle in milliseconds, 1333 by default. A subclass may change it before
     * start(), which applies it.
     */
    protected long duration;

    /**
     * Drawing area, copied from the host drawable's bounds.
     */
    protected final Rect bounds = new Rect();

    protected float width;
    protected float height;
    private ValueAnimator animator;

    public LoadingRenderer(Context context) {
        initSize(context);

        // 创建动画
        setupAnimator();
    }

    private void initSize(Context context) {
        width = DensityUtil.dpToPx(context, 56.0F);
        height = DensityUtil.dpToPx(context, 56.0F);
        duration = 1333L;
    }

    private void invalidate() {
        callback.invalidateDrawable(null);
    }

    @SuppressLint("WrongConstant")
    private void setupAnimator() {
        // With RESTART and INFINITE repeat, each cycle starts again at 0 and fires
        // onAnimationRepeat for subclass listeners.
        animator = ValueAnimator.ofFloat(0, 1);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(updateListener);
    }

    protected void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    protected abstract void setProgress(float progress);

    protected abstract void draw(Canvas canvas);

    boolean isRunning() {
        return animator.isRunning();
    }

    protected abstract void reset();

    protected abstract void setAlpha(int alpha);

    void setBounds(Rect bounds) {
        this.bounds.set(bounds);
    }

    void setCallback(Drawable.Callback callback) {
        this.callback = callback;
    }

    protected abstract void setColorFilter(ColorFilter colorFilter);

    void start() {
        // reset() runs first, so subclass state is back at its start before the first frame. The
        // listener, repeat count and duration are set again because stop() changed all three.
        reset();
        animator.addUpdateListener(updateListener);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(duration);
        animator.start();
    }

    void stop() {
        // Removing the update listener first keeps end(), which jumps to the final value, from
        // calling setProgress or invalidate. start() restores the zeroed repeat count and
        // duration.
        animator.removeUpdateListener(updateListener);
        animator.setRepeatCount(0);
        animator.setDuration(0);
        animator.end();
    }
}
