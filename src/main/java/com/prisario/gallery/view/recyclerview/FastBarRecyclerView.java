/*
 * Draws a custom draggable scroll thumb on the right edge of a vertical list, one jump icon, and,
 * while the thumb is held, a bubble with a section title beside it. Each scroll event recomputes
 * the thumb offset and the title of the first visible item. showScrollBar then makes the overlay
 * opaque and schedules a fade-out through autoHideAnimator, which drives setIconAlpha.
 * dispatchDraw paints the overlay after the children using rectangles set in onLayout and
 * drawRange, and the touch handlers test those same rectangles for a thumb press or an icon tap.
 * Dragging the thumb turns finger movement into content scroll with the inverse of the offset
 * mapping.
 */
package com.prisario.gallery.view.recyclerview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gallery.core.ColorIds;
import app.gallery.DrawableIds;
import app.gallery.DrawableIds2;
import app.gallery.core.StyleableIds;
import app.gallery.storage.DisplayDefaults;
import com.util.library.DensityUtil;

public class FastBarRecyclerView extends RecyclerView {
    /**
     * Called after a jump icon tap has already scrolled the list: the bottom callback after a jump
     * to the last item, the top one after a jump to position 0.
     */
    public interface FastScrollClickListener {
        void onBottomIconClick();

        void onTopIconClick();
    }

    private boolean alwaysScrollToBottom;
    private boolean alwaysScrollToTop;
    private Animator autoHideAnimator;
    /**
     * Total scroll range from computeVerticalScrollRange, refreshed on every scroll event and used
     * by both the offset mapping and the drag conversion.
     */
    private float contentHeight;
    private int fastIconPadding;
    private int fastIconSize;
    private Drawable fastScrollBottomIcon;
    private Drawable fastScrollTopIcon;
    /**
     * Title of the first visible item; the bubble shows it only while the thumb is held and only
     * when it is non-empty.
     */
    private String groupName;

    // 滚动条透明度
    private int iconAlpha;
    // 滚动条消失延时，毫秒
    private int iconHideDelayed;
    // 是否存在padding bottom
    private boolean isPaddingBottom;
    // 是否存在padding top
    private boolean isPaddingTop;
    private boolean isThumbPress;
    /**
     * Hit and draw area of the icon that jumps to the last item; onLayout places it near the top
     * edge of the view.
     */
    private Rect mFastBottomRect;
    private FastScrollClickListener mFastScrollClickListener;
    /**
     * Hit and draw area of the icon that jumps to position 0; onLayout places it near the bottom
     * edge of the view.
     */
    private Rect mFastTopRect;
    /**
     * Thumb bounds as last drawn; used for the press hit test and to anchor the title bubble.
     */
    private RectF mRangeRectf;
    private Paint mTextPaint;
    private Rect mTextRectf;
    // 滚动条bottompadding
    private int paddingBottomHeight;
    // 滚动条toppadding
    private int paddingTopHeight;
    private SectionTitleProvider panelGetter;
    // 滚动条高度
    private int scrollBarHeight;
    private Drawable scrollBarIcon;
    // 滚动条宽度
    private int scrollBarWidth;
    private int textColor;
    private Drawable toastBg;

    /**
     * Measured height captured in onLayout; it stays 0 until the first layout, which keeps
     * showScrollBar from showing anything.
     */
    private int visualHeight;

    /**
     * Thumb top in pixels within the track, before the top padding shift applied in drawRange.
     */
    private float yScrollOffset = 0;
    /**
     * When false, drawRange paints nothing and the jump icons ignore taps.
     */
    private boolean fastScrollVisibility = true;
    /**
     * Number of scroll events counted toward the show threshold in showScrollBar.
     */
    private int requestShowCount = 0;

    /**
     * Runs iconHideDelayed ms after the overlay is shown or released. It does nothing while the
     * thumb is held; the release in onTouchEvent posts it again.
     */
    private final Runnable autoHideDelayed = new Runnable() {
        @Override
        public void run() {
            if (!isThumbPress) {
                requestShowCount = 0;
                autoHideAnimator.start();
            }
        }
    };

    /**
     * Clears the counter when no scroll event arrives for 500 ms, so each new burst must reach the
     * threshold again.
     */
    private final Runnable autoResetRunnable = new Runnable() {
        @Override
        public void run() {
            requestShowCount = 0;
        }
    };

    /**
     * Y of the previous touch event, so each MOVE yields a delta rather than an absolute position.
     */
    private float lastTouchY = 0;

    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // 正半轴,获取RecyclerView中所有条目的总高度
            contentHeight = computeVerticalScrollRange();
            // 正半轴,获取已经滚动高度
            float scrollOffset = computeVerticalScrollOffset();
            int otherHeitht = 0;
            if (isPaddingBottom) {
                otherHeitht += paddingBottomHeight;
            }
            if (isPaddingTop) {
                otherHeitht += paddingTopHeight;
            }
            // Maps the content offset onto the thumb track, whose length is the view height minus
            // the thumb and any enabled paddings. Example: visualHeight 1000, thumb 100, no
            // padding, contentHeight 5000 and offset 2000 give 2000 * 900 / 4000 = 450.
            yScrollOffset = scrollOffset * (visualHeight - scrollBarHeight - otherHeitht)
                    / (contentHeight - (float) visualHeight);
            if (panelGetter != null) {
                // The cast requires a LinearLayoutManager or a subclass whenever the adapter
                // supplies section titles.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) FastBarRecyclerView.this
                        .getLayoutManager();
                groupName = panelGetter
                        .getTitle(linearLayoutManager.findFirstVisibleItemPosition());
            }
            showScrollBar();
        }
    };

    public FastBarRecyclerView(Context context) {
        this(context, null);
    }

    public FastBarRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FastBarRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Places the bubble to the left of the thumb with a gap of half the thumb width. Its width is
     * the text width plus 12 dp on each side, and its height is the text size plus 8 dp above and
     * below, centred on the thumb. groupName must be non-null because measureText reads it.
     */
    private void calculateTextRect() {
        // 水平padding,垂直padding
        int horizontalPadding = DensityUtil.dp2px(getContext(), 12.0f);
        int verticalPadding = DensityUtil.dp2px(getContext(), 8.0f);
        mTextRectf.left = (int) (mRangeRectf.left - scrollBarWidth / 2
                - mTextPaint.measureText(groupName) - horizontalPadding * 2);
        mTextRectf.top = (int) (mRangeRectf.centerY() - mTextPaint.getTextSize() / 2 - verticalPadding);
        mTextRectf.right = (int) (mRangeRectf.left - scrollBarWidth / 2);
        mTextRectf.bottom = (int) (mRangeRectf.centerY() + mTextPaint.getTextSize() / 2 + verticalPadding);
    }

    /**
     * Runs after the children are drawn, so the thumb, the icon and the bubble sit on top of the
     * list items.
     */
    private void drawRange(Canvas canvas) {
        if (canvas != null && scrollBarIcon != null && fastScrollVisibility) {
            // 最大值为高度-滚动条自身高度,获取滚动条y位置
            int top = Math.min((int) yScrollOffset, getHeight() - scrollBarHeight);
            // The top padding shift comes after the clamp, so the clamp does not include it.
            if (isPaddingTop) {
                top = top + paddingTopHeight;
            }
            scrollBarIcon.setBounds(getWidth() - scrollBarWidth, top, getWidth(), scrollBarHeight + top);
            // Storing the drawn bounds is what lets onInterceptTouchEvent detect a press on the
            // thumb.
            mRangeRectf.set(scrollBarIcon.getBounds());
            // 带上透明属性绘制
            scrollBarIcon.setAlpha(iconAlpha);
            scrollBarIcon.draw(canvas);
            // showBottomIcon and showTopIcon are exact complements, so only one icon kind is
            // eligible. The bottom icon also needs the thumb short of the track end, and the top
            // icon needs it past the start.
            if (showBottomIcon() && yScrollOffset < visualHeight - scrollBarHeight) {
                fastScrollBottomIcon.setBounds(mFastBottomRect);
                fastScrollBottomIcon.setAlpha(iconAlpha);
                fastScrollBottomIcon.draw(canvas);
            } else if (showTopIcon() && yScrollOffset > 0) {
                fastScrollTopIcon.setBounds(mFastTopRect);
                fastScrollTopIcon.setAlpha(iconAlpha);
                fastScrollTopIcon.draw(canvas);
            }
            // The bubble is recomputed on each frame while dragging because the thumb moves.
            if (!TextUtils.isEmpty(groupName) && isThumbPress) {
                calculateTextRect();
                toastBg.setBounds(mTextRectf);
                toastBg.draw(canvas);
                mTextPaint.setColor(textColor);
                canvas.drawText(groupName, mTextRectf.centerX(),
                        DensityUtil.getTextBaselineY(mTextPaint, mTextRectf.centerY()), mTextPaint);
            }
        }
    }

    /**
     * Reads the styled attributes, falls back to bundled drawables, then builds the fade animator
     * and the text paint. Sizes read with getInteger are used as raw pixel counts, while the
     * defaults are converted from dp.
     */
    private void init(Context context, AttributeSet attrs) {
        setVerticalScrollBarEnabled(false);
        mRangeRectf = new RectF();
        mTextRectf = new Rect();
        mFastTopRect = new Rect();
        mFastBottomRect = new Rect();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.fastBarRecyclerView);
        scrollBarWidth = typedArray.getInteger(StyleableIds.scrollBarWidth, DensityUtil.dp2px(getContext(), 34.0f));
        scrollBarHeight = typedArray.getInteger(StyleableIds.scrollBarHeight, DensityUtil.dp2px(getContext(), 48.0f));
        scrollBarIcon = typedArray.getDrawable(StyleableIds.scrollBarIcon);
        fastScrollTopIcon = typedArray.getDrawable(StyleableIds.fastScrollTopIcon);
        fastScrollBottomIcon = typedArray.getDrawable(StyleableIds.fastScrollBottomIcon);
        fastScrollBottomIcon = typedArray.getDrawable(StyleableIds.fastScrollBottomIcon);
        fastIconSize = typedArray.getInt(StyleableIds.fastIconSize, DensityUtil.dp2px(getContext(), 36.0f));
        iconHideDelayed = typedArray.getInteger(StyleableIds.iconHideDelayed, 1500);
        float textSize = typedArray.getFloat(StyleableIds.textSize, getResources().getDimension(DrawableIds.fastScrollTextSize));
        textColor = typedArray.getColor(StyleableIds.textColor, getResources().getColor(ColorIds.fastScrollTextColor));
        toastBg = typedArray.getDrawable(StyleableIds.toastBg);
        alwaysScrollToTop = typedArray.getBoolean(StyleableIds.alwaysScrollToTop, false);
        // Recycled before the fallbacks, which do not use the TypedArray.
        typedArray.recycle();
        addOnScrollListener(onScrollListener);
        if (scrollBarIcon == null) {
            scrollBarIcon = AppCompatResources.getDrawable(getContext(), DrawableIds2.fastScrollThumb);
        }

        if (fastScrollTopIcon == null) {
            fastScrollTopIcon = AppCompatResources.getDrawable(getContext(), DrawableIds2.fastScrollTop);
        }

        if (fastScrollBottomIcon == null) {
            fastScrollBottomIcon = AppCompatResources.getDrawable(getContext(), DrawableIds2.fastScrollBottom);
        }

        if (toastBg == null) {
            toastBg = AppCompatResources.getDrawable(getContext(), DrawableIds2.fastScrollToastBg);
        }

        // ObjectAnimator finds setIconAlpha by reflection from the property name, so that public
        // setter must keep its name. The fade runs linearly from 255 to 0 over 150 ms.
        autoHideAnimator = ObjectAnimator.ofInt(this, "IconAlpha", 255, 0);
        autoHideAnimator.setInterpolator(new LinearInterpolator());
        autoHideAnimator.setDuration(150L);
        autoHideAnimator.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
            }
        });
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(textColor);
        mTextPaint.setTextSize(textSize);
        fastIconPadding = DensityUtil.dp2px(getContext(), 8.0f);
        // Both paddings default to the same dimension resource and apply only once their isPadding
        // flag is set.
        paddingTopHeight = paddingBottomHeight = (int) getResources().getDimension(DrawableIds.fastScrollPadding);
    }

    /**
     * True when the bottom jump is forced, or when folders are hidden and the top jump is not
     * forced. showTopIcon returns exactly the negation.
     */
    private boolean showBottomIcon() {
        return alwaysScrollToBottom || DisplayDefaults.hideFolders && !alwaysScrollToTop;
    }

    /**
     * The first three calls in a burst only count. From the fourth on, if the view is laid out and
     * the content is taller than it, the overlay becomes opaque and the hide timer restarts.
     * Example: counts 0, 1 and 2 take the else branch and reach 3, so the fourth scroll event
     * shows the bar.
     */
    private void showScrollBar() {
        int height = visualHeight;
        // 必须内容大于显示试图,不然显示不了
        if (requestShowCount > 2 && height > 0 && contentHeight > ((float) height)) {
            // 透明度255
            setIconAlpha(255);
            // Cancelling the reset keeps the count above the threshold while the bar is visible;
            // autoHideDelayed clears the count when the fade starts.
            removeCallbacks(autoResetRunnable);
            removeCallbacks(autoHideDelayed);
            // iconHideDelayed毫秒后消失
            postDelayed(autoHideDelayed, iconHideDelayed);
        } else {
            requestShowCount += 1;
            removeCallbacks(autoResetRunnable);
            postDelayed(autoResetRunnable, 500L);
        }
    }

    private boolean showTopIcon() {
        return !alwaysScrollToBottom && (alwaysScrollToTop || !DisplayDefaults.hideFolders);
    }

    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawRange(canvas);
    }

    public boolean isThumbPress() {
        return isThumbPress;
    }

    /**
     * Only sets the flag; the padding value stays at its default or at what setPaddingBottomHeight
     * stored. The icon rectangles use it from the next layout on.
     */
    public void needPaddingBottom(boolean needed) {
        isPaddingBottom = needed;
    }

    public void needPaddingTop(boolean needed) {
        isPaddingTop = needed;
    }

    /**
     * Only ACTION_DOWN is examined. A press inside the drawn thumb while it is visible starts a
     * drag and cancels the pending fade. A tap inside the eligible jump icon scrolls at once,
     * notifies the listener and returns true, which sends the rest of the gesture to onTouchEvent
     * instead of the children.
     */
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.lastTouchY = motionEvent.getY();
            // 点中滚动按钮,且透明度不为0
            if (this.mRangeRectf.contains(motionEvent.getX(), motionEvent.getY()) && this.iconAlpha > 0) {
                this.isThumbPress = true;
                this.removeCallbacks(this.autoHideDelayed);
            }
            if (!this.showBottomIcon() && this.fastScrollVisibility && this.mFastTopRect.contains((int) motionEvent.getX(), (int) motionEvent.getY()) && this.iconAlpha > 0) {
                this.scrollToPosition(0);
                if (this.mFastScrollClickListener != null) {
                    this.mFastScrollClickListener.onTopIconClick();
                }
                return true;
            }
            if (this.showBottomIcon() && this.fastScrollVisibility && this.mFastBottomRect.contains((int) motionEvent.getX(), (int) motionEvent.getY()) && this.iconAlpha > 0) {
                // Jumps to the last adapter position, so an adapter must be set.
                this.scrollToPosition(this.getAdapter().getItemCount() - 1);
                if (this.mFastScrollClickListener != null) {
                    this.mFastScrollClickListener.onBottomIconClick();
                }
                return true;
            }
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    /**
     * Caches the height for the offset maths and centres both icon rectangles horizontally. Each
     * sits fastIconPadding in from its edge, plus that edge's padding height when that padding is
     * enabled.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        visualHeight = getMeasuredHeight();
        int measuredWidth = getMeasuredWidth();
        int iconLeft = (measuredWidth - fastIconSize) / 2;
        int iconRight = (measuredWidth + fastIconSize) / 2;
        if (isPaddingBottom) {
            mFastTopRect.set(iconLeft, (visualHeight - fastIconSize) - fastIconPadding - paddingBottomHeight, iconRight, (visualHeight - fastIconPadding) - paddingBottomHeight);
        } else {
            mFastTopRect.set(iconLeft, (visualHeight - fastIconSize) - fastIconPadding, iconRight, visualHeight - fastIconPadding);
        }
        if (isPaddingTop) {
            mFastBottomRect.set(iconLeft, fastIconPadding + paddingTopHeight, iconRight, fastIconPadding + paddingTopHeight + fastIconSize);
        } else {
            mFastBottomRect.set(iconLeft, fastIconPadding, iconRight, fastIconPadding + fastIconSize);
        }
    }

    public boolean onTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
            if (action != MotionEvent.ACTION_MOVE) {
                // While the thumb is held, DOWN and other non-move events are consumed, so the
                // list does not scroll by itself.
                return isThumbPress || super.onTouchEvent(motionEvent);
            }
            float y = motionEvent.getY() - lastTouchY;
            lastTouchY = motionEvent.getY();
            if (isThumbPress) {
                int height = visualHeight;
                // Inverse of the offset mapping. Example: a 45 px drag with visualHeight 1000,
                // thumb 100 and contentHeight 5000 scrolls 45 / 900 * 4000 = 200 px.
                scrollBy(0, (int) (y / (height - scrollBarHeight) * (contentHeight - height)));
            }
            if (isThumbPress || super.onTouchEvent(motionEvent)) {
                return true;
            }
            return false;
        }
        // Release or cancel ends the drag. invalidate removes the bubble, and if the overlay is
        // fully opaque the fade timer restarts from now.
        isThumbPress = false;
        invalidate();
        if (iconAlpha == 255) {
            removeCallbacks(autoHideDelayed);
            postDelayed(autoHideDelayed, iconHideDelayed);
        }
        // isThumbPress is already false here, so the result comes from the superclass.
        if (isThumbPress || super.onTouchEvent(motionEvent)) {
            return true;
        }
        return false;
    }

    /**
     * Title lookups in onScrolled work only when the adapter implements SectionTitleProvider.
     */
    public void setAdapter(RecyclerView.Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof SectionTitleProvider) {
            panelGetter = (SectionTitleProvider) adapter;
        }
    }

    public void setAlwaysScrollToBottom(boolean enabled) {
        alwaysScrollToBottom = enabled;
    }

    public void setAlwaysScrollToTop(boolean enabled) {
        alwaysScrollToTop = enabled;
    }

    public void setFastScrollClickListener(FastScrollClickListener fastScrollClickListener) {
        mFastScrollClickListener = fastScrollClickListener;
    }

    public void setFastScrollVisibility(boolean visible) {
        fastScrollVisibility = visible;
    }

    /**
     * Target of autoHideAnimator; redraws only when the value actually changes.
     */
    @SuppressLint("AnimatorKeep")
    public void setIconAlpha(int alpha) {
        if (iconAlpha != alpha) {
            iconAlpha = alpha;
            invalidate();
        }
    }

    /**
     * Also turns on the padding flag; the new value applies from the next scroll event and the
     * next layout.
     */
    public void setPaddingBottomHeight(int height) {
        paddingBottomHeight = height;
        isPaddingBottom = true;
    }

    public void setPaddingTopHeight(int height) {
        paddingTopHeight = height;
        isPaddingTop = true;
    }

    /**
     * Requests to stop nested scrolling are ignored while the thumb is held.
     */
    @Override
    public void stopNestedScroll() {
        if (!isThumbPress) {
            super.stopNestedScroll();
        }
    }

    @Override
    public void stopNestedScroll(int type) {
        if (!isThumbPress) {
            super.stopNestedScroll(type);
        }
    }
}
