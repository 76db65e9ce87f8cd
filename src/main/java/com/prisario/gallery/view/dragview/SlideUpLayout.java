package com.prisario.gallery.view.dragview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout over the preview pager that takes vertical drags: a drag down by a fifth of the height
 * dismisses, a drag up by an eighth asks for the details. Drags that start on an ignored view are
 * left to that view. While dragging, the pager follows the finger and the detail view fades in.
 */
public class SlideUpLayout extends FrameLayout {

    public interface SlideUpListener {
        default void onDismiss() {
        }

        default void onDetail() {
            onShowDetail();
        }

        default void onShowDetail() {
        }
    }

    private final List<View> ignoredViews = new ArrayList<>();
    private final Rect rect = new Rect();
    private final int touchSlop;
    private SlideUpListener listener;
    private View detailView;
    private View pagerView;
    private float downX;
    private float downY;
    private boolean ignored;

    public SlideUpLayout(Context context) {
        this(context, null);
    }

    public SlideUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideUpListener(SlideUpListener listener) {
        this.listener = listener;
    }

    public void addIgnoredView(View view) {
        if (view != null) {
            ignoredViews.add(view);
        }
    }

    public void bindViewPager(View detailView, View pager) {
        this.detailView = detailView;
        this.pagerView = pager;
    }

    private boolean isOnIgnoredView(MotionEvent ev) {
        for (View view : ignoredViews) {
            if (view.getVisibility() == VISIBLE && view.getGlobalVisibleRect(rect)
                    && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            ignored = isOnIgnoredView(ev);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !ignored) {
            float dy = ev.getY() - downY;
            return Math.abs(dy) > touchSlop && Math.abs(dy) > 2 * Math.abs(ev.getX() - downX);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return !ignored;
            case MotionEvent.ACTION_MOVE:
                follow(dy);
                return true;
            case MotionEvent.ACTION_UP:
                follow(0);
                if (listener != null && dy > getHeight() / 5f) {
                    listener.onDismiss();
                } else if (listener != null && dy < -getHeight() / 8f) {
                    listener.onDetail();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                follow(0);
                return true;
            default:
                return true;
        }
    }

    private void follow(float dy) {
        if (pagerView != null) {
            pagerView.setTranslationY(dy);
        }
        if (detailView != null && getHeight() > 0) {
            detailView.setAlpha(dy < 0 ? Math.min(1f, -dy * 8 / getHeight()) : 0f);
        }
    }
}
