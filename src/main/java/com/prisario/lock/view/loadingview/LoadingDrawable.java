/*
 * Wraps a LoadingRenderer as an Animatable Drawable that an ImageView can host. Bounds, alpha,
 * colour filter, start and stop are forwarded to the renderer. The renderer's redraw requests come
 * back through the callback as invalidateSelf on this drawable.
 */
package com.prisario.lock.view.loadingview;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public class LoadingDrawable extends Drawable implements Animatable {

    private final LoadingRenderer renderer;
    /**
     * Handed to the renderer, which passes null as the drawable. Every call is redirected to this
     * drawable, so redraws reach whichever view hosts it.
     */
    private final Callback callback = new Callback() {
        @Override
        public void invalidateDrawable(Drawable d) {
            invalidateSelf();
        }

        @Override
        public void scheduleDrawable(Drawable d, Runnable what, long delay) {
            scheduleSelf(what, delay);
        }

        @Override
        public void unscheduleDrawable(Drawable d, Runnable what) {
            unscheduleSelf(what);
        }
    };

    public LoadingDrawable(LoadingRenderer renderer) {
        this.renderer = renderer;
        renderer.setCallback(callback);
    }


    @Override
    public void draw(Canvas canvas) {
        // Skips drawing until bounds are non-empty, because the renderer places the arc inside
        // them.
        if (!getBounds().isEmpty()) {
            renderer.draw(canvas);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // The renderer's float size truncated to whole pixels; the default is 56dp.
        return (int) renderer.height;
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) renderer.width;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return renderer.isRunning();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        renderer.setBounds(bounds);
    }

    @Override
    public void setAlpha(int alpha) {
        renderer.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        renderer.setColorFilter(colorFilter);
    }

    @Override
    public void start() {
        renderer.start();
    }

    @Override
    public void stop() {
        renderer.stop();
    }
}
