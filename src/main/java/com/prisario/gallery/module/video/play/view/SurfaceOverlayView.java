package com.prisario.gallery.module.video.play.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import tool.app.safe.applocker.R;

/**
 * Layer over the video that turns touches into a tap or a drag for its listener, and shows a short
 * indicator text (seek target, brightness, volume) in its middle.
 */
public class SurfaceOverlayView extends FrameLayout {

    public interface GestureListener {

        void onTap();

        /**
         * A drag began; horizontal tells its axis, leftHalf where it started.
         */
        void onDragStart(boolean horizontal, boolean leftHalf);

        /**
         * The drag so far as a share of the view's width (rightwards) or height (upwards).
         */
        void onDrag(float fraction);

        void onDragEnd();
    }

    private final GestureDetector detector;
    private final Runnable hideIndicator = () -> findViewById(R.id.surface_indicator).setVisibility(GONE);
    private GestureListener listener;
    private boolean dragging;
    private boolean horizontal;

    public SurfaceOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                listener.onTap();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent e, float distanceX, float distanceY) {
                float dx = e.getX() - down.getX();
                float dy = down.getY() - e.getY();
                if (!dragging) {
                    dragging = true;
                    horizontal = Math.abs(dx) > Math.abs(dy);
                    listener.onDragStart(horizontal, down.getX() < getWidth() / 2f);
                }
                listener.onDrag(horizontal ? dx / getWidth() : dy / getHeight());
                return true;
            }
        });
    }

    public void setGestureListener(GestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return false;
        }
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            dragging = false;
            listener.onDragEnd();
        }
        return true;
    }

    /**
     * Shows the text for a second.
     */
    public void showIndicator(CharSequence text) {
        TextView indicator = findViewById(R.id.surface_indicator);
        indicator.setText(text);
        indicator.setVisibility(VISIBLE);
        removeCallbacks(hideIndicator);
        postDelayed(hideIndicator, 1000);
    }
}
