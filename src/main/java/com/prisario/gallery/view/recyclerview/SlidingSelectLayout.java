/*
 * Wraps a grid RecyclerView and turns a sideways finger slide into drag-to-select, reporting items
 * to a SlidingCheckListener. onInterceptTouchEvent finds the child RecyclerView on first use,
 * refreshes the thresholds and records the item under the down. Once the finger has moved mostly
 * sideways, it starts taking the gesture. onTouchEvent then selects items under the finger. Near
 * the top or bottom edge it starts a per-frame auto-scroll loop that keeps selecting under the
 * stored touch point as content moves. Positions are reset on each down; touch and edge state are
 * cleared on up or cancel. Nothing is intercepted until a listener is set.
 */
package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.view.ViewCompat;

/**
 * 使用方式:
 * <p>
 * <com.prisario.gallery.view.recyclerview.SlidingSelectLayout
 * android:layout_width="match_parent"
 * android:layout_height="match_parent">
 * <RecyclerView/>
 * </com.prisario.gallery.view.recyclerview.SlidingSelectLayout>
 *
 *
 */
public class SlidingSelectLayout extends FrameLayout {

    public SlidingSelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Set by setOnSlidingCheckListener; until then touch events pass straight through to the
     * children.
     */
    private boolean listenerEnabled;
    /**
     * Gates interception: even after a sideways move is detected, events stay with the child
     * unless this is true.
     */
    private boolean selectorEnabled;

    /**
     * Both thresholds equal 20% of one column width and are recalculated on every intercepted
     * event.
     */
    private float horizontalThreshold;
    private float verticalThreshold;

    private float downX;
    private float downY;
    private boolean hasMoved;
    /**
     * The last end position sent to onRangeSelected, so the next range starts there instead of at
     * the down position.
     */
    private int lastNotifiedPosition;

    private RecyclerView recyclerView;
    /**
     * Adapter position under the initial down, or NO_POSITION if the down landed between items.
     */
    private int startPosition;
    private int endPosition;

    /**
     * Last touch point inside an edge zone, reused by auto-scroll to select under a finger that is
     * not moving. Float.MIN_VALUE marks it as unset.
     */
    private float touchX;
    private float touchY;
    /**
     * True while the finger is in the top or bottom zone. onTouchEvent then skips direct selection
     * and leaves it to the auto-scroll loop.
     */
    private boolean isScrollingUp;
    private boolean isScrollingDown;

    private OverScroller scroller;
    /**
     * Caps each auto-scroll step in either direction, however deep the finger sits in the edge
     * zone.
     */
    private static final int MAX_AUTO_SCROLL_SPEED = 24; // px per frame
    /**
     * Signed speed from handleEdgeScroll: negative scrolls up, positive scrolls down.
     */
    private float scrollSpeed;
    private SlidingCheckListener checkListener;

    private RecyclerView.OnScrollListener scrollListener;

    /**
     * Setting any listener, even null, turns on interception handling.
     */
    public void setOnSlidingCheckListener(SlidingCheckListener listener) {
        this.listenerEnabled = true;
        this.checkListener = listener;
    }

    public void setSelectorEnable(boolean enable) {
        this.selectorEnabled = enable;
    }

    private void updateThresholds() {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        if (layoutManager instanceof GridLayoutManager) {
            // For example, a 1080px-wide screen with 4 spans gives 1080/4 = 270 by integer
            // division, times 0.2 = 54px for both thresholds. The screen width is used, not the
            // RecyclerView's width.
            int spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            horizontalThreshold = verticalThreshold = screenWidth / spanCount * 0.2f; // 20% width of item
        } else {
            // This is thrown from onInterceptTouchEvent, so once a listener is set, a non-grid
            // layout manager fails on the first touch.
            throw new IllegalStateException("only support GridLayoutManager");
        }
    }

    private void findRecyclerView() {
        // The first RecyclerView child found is kept, and the scroll listener is added only at
        // that moment, so it is registered once.
        if (recyclerView != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof RecyclerView) {
                recyclerView = (RecyclerView) view;
                addScrollListener();
                break;
            }
        }
    }

    private void notifySlidingEnd() {
        if (checkListener != null) checkListener.onSlidingEnd();
    }

    private void addScrollListener() {
        // Relays scroll callbacks to scrollListener when one is present.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollListener != null) {
                    scrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!listenerEnabled) {
            return super.onInterceptTouchEvent(event);
        }

        findRecyclerView(); // 查找子RecyclerView
        updateThresholds();

        // Without an adapter there is nothing to select, so events reach the children unchanged.
        if (!hasAdapter()) {
            return super.onInterceptTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture clears the previous positions and stops any running auto-scroll
                // before recording the new down item.
                reset();
                View downView = recyclerView.findChildViewUnder(event.getX(), event.getY());
                if (downView != null) {
                    int position = recyclerView.getChildAdapterPosition(downView);
                    if (position != RecyclerView.NO_POSITION) {
                        // reset has just set startPosition to NO_POSITION, so this holds for any
                        // valid position and onItemTouchDown fires once per down on an item.
                        if (startPosition != position) {
                            startPosition = position;
                            if (checkListener != null) {
                                checkListener.onItemTouchDown(position);
                            }
                        }

                    }
                }
                downX = event.getX();
                downY = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                // 判断是否为横向滑动
                float dx = Math.abs(event.getX() - downX);
                float dy = Math.abs(event.getY() - downY);
                // Detects a sideways slide: with 54px thresholds, dx 60 and dy 30 sets hasMoved,
                // while dy 60 does not and leaves vertical scrolling to the RecyclerView. hasMoved
                // stays true until up or cancel.
                if (dy < verticalThreshold && dx > horizontalThreshold) {
                    hasMoved = true;
                }
                break;
        }

        // Returning true here routes the rest of the gesture to onTouchEvent.
        return selectorEnabled && hasMoved;
    }

    private void reset() {
        startPosition = endPosition = lastNotifiedPosition = RecyclerView.NO_POSITION;
        isScrollingUp = isScrollingDown = false;
        touchX = touchY = Float.MIN_VALUE;
        stopAutoScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // 不是在边缘滚动才执行选择逻辑
                if (!isScrollingUp && !isScrollingDown) {
                    selectAtTouch(recyclerView, event);
                }

                // Runs on every move, so the edge state follows the finger in and out of the
                // zones.
                handleEdgeScroll(event);
                return hasMoved;
            case MotionEvent.ACTION_UP:
                // Up and cancel both end the slide and stop auto-scroll. The positions stay until
                // the next down resets them.
                notifySlidingEnd();
                clearTouchState();
                stopAutoScroll();
                // Reports the gesture as a click only on up, so accessibility click handling stays
                // consistent.
                performClick();
                return false;
            case MotionEvent.ACTION_CANCEL:
                notifySlidingEnd();
                clearTouchState();
                stopAutoScroll();
                return false;
            default:
                // Keeps consuming events only while a slide is under way.
                return hasMoved;
        }
    }

    private void clearTouchState() {
        touchX = Float.MIN_VALUE;
        touchY = Float.MIN_VALUE;
        hasMoved = false;
        isScrollingUp = isScrollingDown = false;
    }

    private void selectAtTouch(RecyclerView recyclerView, MotionEvent event) {
        // Uses the event's own coordinates, not the stored edge touch point held in the fields of
        // the same names.
        float touchX = event.getX();
        float touchY = event.getY();
        selectAt(recyclerView, touchX, touchY);
    }

    private void selectAt(RecyclerView recyclerView, float touchX, float touchY) {
        View view = recyclerView.findChildViewUnder(touchX, touchY);
        if (view != null) {
            int position = recyclerView.getChildAdapterPosition(view);
            // Reacts only when the finger reaches a different item, so hovering over one item
            // fires the callbacks once.
            if (position != RecyclerView.NO_POSITION && endPosition != position) {
                endPosition = position;
                // 通知回调
                if (checkListener != null) {
                    // Whenever the end lands on startPosition + 1, the down item is reported too.
                    // For example, a down on 5 and a move to 6 reports 5 and then 6.
                    if (startPosition != RecyclerView.NO_POSITION && position == startPosition + 1) {
                        checkListener.onItemSelected(startPosition);
                    }
                    checkListener.onItemSelected(endPosition);
                }

                notifyRangeSelected();
            }
        }
    }

    private boolean hasAdapter() {
        return recyclerView != null && recyclerView.getAdapter() != null;
    }


    /**
     * Each range runs from the previous end to the new one, so listeners get only the newly
     * covered stretch. For example, a down on 3 with the finger over 5 and then 8 gives (3,5) and
     * then (5,8). A range runs backwards when the finger moves back.
     */
    private void notifyRangeSelected() {
        if (checkListener == null) return;
        if (startPosition != RecyclerView.NO_POSITION && endPosition != RecyclerView.NO_POSITION) {
            if (lastNotifiedPosition == RecyclerView.NO_POSITION) {
                checkListener.onRangeSelected(startPosition, endPosition);
            } else {
                checkListener.onRangeSelected(lastNotifiedPosition, endPosition);
            }
            lastNotifiedPosition = endPosition;
        }
    }

    private void handleEdgeScroll(MotionEvent event) {
        int recyclerHeight = recyclerView.getHeight();

        // Each edge zone is twice the vertical threshold deep; a 54px threshold gives 108px zones
        // at the top and bottom of the RecyclerView's height.
        float topBound = verticalThreshold * 2;
        float bottomBound = recyclerHeight - verticalThreshold * 2;
        // The loop makes one pass: each branch either returns or breaks.
        for (; ; ) {
            int y = (int) event.getY();
            if (y < topBound) {
                touchX = event.getX();
                touchY = event.getY();
                // Speed grows with depth into the zone: y 48 against a 108px top bound gives
                // -(108-48)/3 = -20px per frame.
                scrollSpeed = -(topBound - y) / 3;
                // When scrolling is already under way, only the speed and touch point are
                // refreshed, and the running loop picks them up.
                if (isScrollingUp) {
                    return;
                }
                isScrollingUp = true;
                break;
            } else if (y > bottomBound) {
                touchX = event.getX();
                touchY = event.getY();
                scrollSpeed = (y - bottomBound) / 3;
                if (isScrollingDown) {
                    return;
                }
                isScrollingDown = true;
                break;
            } else {
                // Outside both zones, the edge state is cleared and scrolling stops, so direct
                // selection resumes on the next move.
                isScrollingUp = false;
                isScrollingDown = false;
                touchX = Float.MIN_VALUE;
                touchY = Float.MIN_VALUE;
                stopAutoScroll();
                return;
            }
        }
        // Reached only on entering a zone.
        startAutoScroll();
    }

    /**
     * Per-frame loop: while the scroller is still running, it scrolls one step and reposts itself
     * for the next animation frame. The scroller's motion is unused; only its running state
     * matters.
     */
    private final Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller != null && scroller.computeScrollOffset()) {
                autoScrollBy((int) scrollSpeed);
                ViewCompat.postOnAnimation(recyclerView, this);
            }
        }
    };

    private void startAutoScroll() {
        if (recyclerView == null) return;
        if (scroller == null) {
            scroller = new OverScroller(recyclerView.getContext(), new LinearInterpolator());
        }

        if (scroller.isFinished()) {
            // Drops any pending frame so only one loop is posted.
            recyclerView.removeCallbacks(autoScrollRunnable);
            // A scroll of Integer.MAX_VALUE pixels over Integer.MAX_VALUE ms does not finish in
            // practice, so computeScrollOffset keeps returning true until stopAutoScroll aborts
            // it.
            scroller.startScroll(0, scroller.getCurrY(), 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
            ViewCompat.postOnAnimation(recyclerView, autoScrollRunnable);
        }
    }

    private void autoScrollBy(int dy) {
        // For example, a speed of -40 is clamped to -24, while 10 passes unchanged.
        int clampedDy = dy > 0 ? Math.min(dy, MAX_AUTO_SCROLL_SPEED) : Math.max(dy, -MAX_AUTO_SCROLL_SPEED);
        recyclerView.scrollBy(0, clampedDy);

        // Re-selects under the stored point because the content moved while the finger stood
        // still.
        if (touchX != Float.MIN_VALUE && touchY != Float.MIN_VALUE) {
            selectAt(recyclerView, touchX, touchY);
        }
    }

    private void stopAutoScroll() {
        // Acts only while a scroll is running. Aborting makes computeScrollOffset return false, so
        // a frame already posted ends the loop.
        if (scroller != null && !scroller.isFinished()) {
            recyclerView.removeCallbacks(autoScrollRunnable);
            scroller.abortAnimation();
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public interface SlidingCheckListener {
        /**
         * 根据下标设置选中状态
         */
        void onItemSelected(int position);

        /**
         * 下标变化时，根据变化范围设置
         */
        void onRangeSelected(int start, int end);

        /**
         * 滑动选择结束
         */
        void onSlidingEnd();

        /**
         * touch down on item
         */
        void onItemTouchDown(int position);
    }
}
