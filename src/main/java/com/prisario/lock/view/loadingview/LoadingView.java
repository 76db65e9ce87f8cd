/*
 * An image view that shows a LoadingDrawable with a CircleLoadingRenderer. It runs the animation
 * only while the view is attached and visible, and stops it on detach or when the view is hidden.
 */
package com.prisario.lock.view.loadingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

public class LoadingView extends AppCompatImageView {
    private CircleLoadingRenderer renderer;
    private LoadingDrawable drawable;

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        renderer = new CircleLoadingRenderer.Builder(context).build();
        setLoadingRenderer(renderer);
    }

    private void beginLoading() {
        // The null checks make any call that arrives before setLoadingRenderer has run do nothing.
        if (drawable != null) {
            drawable.start();
        }
    }

    private void endLoading() {
        if (drawable != null) {
            drawable.stop();
        }
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        beginLoading();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        endLoading();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Starts only when both the view whose visibility changed and this view are VISIBLE; any
        // other combination stops the animation.
        boolean needStart = visibility == VISIBLE && getVisibility() == VISIBLE;
        if (needStart) {
            beginLoading();
        } else {
            endLoading();
        }
    }

    public void setColor(int color) {
        renderer.setColor(color);
    }

    public void setLoadingRenderer(LoadingRenderer loadingRenderer) {
        // Each call builds a new drawable, which rebinds the renderer's callback to that drawable
        // before it becomes the image.
        this.drawable = new LoadingDrawable(loadingRenderer);

        setImageDrawable(drawable);
    }

}
