/*
 * A scroll container whose first child can be pulled past the top or bottom edge and springs back
 * when the finger lifts. onLayout records the child's resting bounds in originalRect. While a drag
 * continues at an edge, dispatchTouchEvent shifts the child by laying it out again relative to
 * that snapshot. On release it animates the child back and restores the snapshot, then the sign of
 * the pull decides which listener method is called. Every touch event is still passed on to
 * NestedScrollView, so normal scrolling keeps working.
 */
package com.prisario.lock.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.core.widget.NestedScrollView;

public class KevinScrollView extends NestedScrollView {

    /**
     * Receives the edge callbacks once the spring-back ends; when it is null, no callback is made
     * and pendingOffset is not cleared.
     */
    private OverscrollListener overscrollListener;
    private View contentView;
    /**
     * The drag origin. It is not updated while the view sits at an edge, so deltaY there measures
     * the whole pull since the edge was reached.
     */
    private int lastTouchY;
    private boolean canPullUp = true;
    private boolean canPullDown = true;
    /**
     * The child's bounds from the last onLayout; every shift and the spring-back are measured from
     * these.
     */
    private Rect originalRect = new Rect();
    /**
     * Set once the child has been moved off originalRect, so a release without a pull skips the
     * animation.
     */
    private boolean offsetChanged = false;
    /**
     * The pull distance, kept from release until the animation ends: positive for a pull down at
     * the top, negative for a pull up at the bottom.
     */
    private int pendingOffset = 0;

    public KevinScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KevinScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Example: content 1000 px tall, view 600 px and scrollY 400 give 1000 <= 1000, so this is
     * true; content shorter than the view counts as at the bottom at any scroll.
     */
    private boolean isContentAtBottom() {
        return contentView.getHeight() <= getHeight() + getScrollY();
    }

    private boolean isAtTop() {
        return getScrollY() == 0;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (contentView == null) {
            return super.dispatchTouchEvent(event);
        }

        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            lastTouchY = (int) event.getY();
        } else if (action == MotionEvent.ACTION_UP) {
            if (offsetChanged) {
                // Example: a drag with deltaY 100 leaves the top 48 px below originalRect.top,
                // which gives pendingOffset 48 and later onTopReached.
                pendingOffset = contentView.getTop() - originalRect.top;

                // This is built before the layout call below, so it still reads the shifted top as
                // its starting value.
                TranslateAnimation animation = new TranslateAnimation(
                        0.0F,
                        0.0F,
                        contentView.getTop(),
                        originalRect.top
                );
                animation.setDuration(300);
                animation.setInterpolator(new AccelerateDecelerateInterpolator());
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (overscrollListener != null) {
                            if (pendingOffset > 0) {
                                overscrollListener.onTopReached();
                            }
                            if (pendingOffset < 0) {
                                overscrollListener.onBottomReached();
                            }
                            pendingOffset = 0;
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                contentView.startAnimation(animation);
                // The child is put back at its resting bounds at once; the animation only draws
                // the slide from the pulled position.
                contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                offsetChanged = false;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (isAtTop() || isContentAtBottom()) {
                int deltaY = (int) (event.getY() - lastTouchY);

                // When canPullUp is false, downward drags (deltaY > 0) are not applied, and
                // canPullDown false does the same for upward drags; those moves only reach the
                // scroll view.
                if ((!canPullUp && deltaY > 0) || (!canPullDown && deltaY < 0)) {
                    return super.dispatchTouchEvent(event);
                }
                // A drag away from the edge that was reached scrolls normally as well.
                if ((deltaY > 0 && !isAtTop()) || (deltaY < 0 && !isContentAtBottom())) {
                    return super.dispatchTouchEvent(event);
                }

                // The child follows at 0.48 of the finger's travel, so a 100 px drag shifts it 48
                // px; the cast truncates toward zero.
                int offset = (int) (0.48 * deltaY);
                contentView.layout(originalRect.left, originalRect.top + offset, originalRect.right, originalRect.bottom + offset);
                offsetChanged = true;
            } else {
                // Away from the edges the origin follows the finger, so a later pull counts only
                // from where the edge was reached.
                lastTouchY = (int) event.getY();
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The first child is the content; with no child this is null and touch handling falls back
        // to the base class.
        contentView = this.getChildAt(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (contentView == null) {
            return;
        }
        // This is read after super.onLayout, so it records the child's normal position rather than
        // a shifted one.
        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
    }

    @Override
    public void setFillViewport(boolean fillViewport) {
        // The argument is ignored and fill-viewport is always on, so a short child is stretched to
        // the view's height and counts as being at both the top and the bottom.
        super.setFillViewport(true);
    }

    public interface OverscrollListener {
        void onTopReached();
        void onBottomReached();
    }
}
