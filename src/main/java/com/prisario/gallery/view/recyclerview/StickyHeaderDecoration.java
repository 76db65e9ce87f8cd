/*
 * Draws the section title of the first visible item as a floating pill over the list's top-left.
 * Setters configure its padding, offset, text size, color and background. On each frame,
 * onDrawOver asks the SectionTitleProvider for the title at the first visible position, then draws
 * a rounded background and the text on top of the items. While adapter position 0 is still near
 * the top, the pill is placed above the view and slides down into place as that item scrolls away.
 */
package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.util.library.DensityUtil;

public class StickyHeaderDecoration extends RecyclerView.ItemDecoration {

    private final Paint textPaint;
    private final SectionTitleProvider titleProvider;

    private int headerLeft;
    private int headerHeight;

    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    private int textSize;
    /**
     * Default text color; the constructor pushes it into the paint through setTextColor.
     */
    private int textColor = 0xFF333333;

    private Drawable background;

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setHeaderLeft(int left) {
        this.headerLeft = left;
    }

    /**
     * No space is reserved, so the header overlaps the items instead of pushing them down.
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }

    public void setHeaderHeight(int height) {
        this.headerHeight = height;
    }

    public void setPaddingBottom(int paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public void setPaddingLeft(int paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public void setPaddingRight(int paddingRight) {
        this.paddingRight = paddingRight;
    }

    public void setPaddingTop(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    /**
     * Keeps the field and the paint in step.
     */
    public void setTextColor(int color) {
        this.textColor = color;
        textPaint.setColor(color);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        // textSize also serves as the height of the text box in onDrawOver.
        textPaint.setTextSize(textSize);
    }

    public StickyHeaderDecoration(Context context, SectionTitleProvider titleProvider) {
        this.titleProvider = titleProvider;
        // The paint must exist before setTextSize and setTextColor run, since both write to it.
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        setTextSize(DensityUtil.sp2px(context, 16f));
        setTextColor(textColor);

        setPaddingLeft(DensityUtil.dp2px(context, 12f));
        setPaddingRight(DensityUtil.dp2px(context, 12f));
        setPaddingTop(DensityUtil.dp2px(context, 4f));
        setPaddingBottom(DensityUtil.dp2px(context, 4f));

        setHeaderLeft(DensityUtil.dp2px(context, 4f));
        // headerHeight is used in onDrawOver as the pill's top offset from the list edge, not as
        // its height.
        setHeaderHeight(DensityUtil.dp2px(context, 8f));

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(DensityUtil.dp2px(context, 10f));
        // Translucent white fill with rounded corners behind the title.
        gradientDrawable.setColor(0xDBFFFFFF);
        setBackground(gradientDrawable);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Nothing is drawn without a provider, without children, without a holder or layout
        // manager, or for an empty or null title.
        if (titleProvider == null) return;

        int childCount = parent.getChildCount();
        if (childCount == 0) return;

        View firstChild = parent.getChildAt(0);
        RecyclerView.ViewHolder holder = parent.findContainingViewHolder(firstChild);
        if (holder == null) {
            return;
        }
        // A GridLayoutManager also passes this cast, since it extends LinearLayoutManager.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (linearLayoutManager == null) {
            return;
        }
        // 当前位置信息
        int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
        // The first visible position may be NO_POSITION, and that value is passed to the provider
        // as is.
        String title = titleProvider.getTitle(firstVisiblePosition);

        if (TextUtils.isEmpty(title)) {
            return;
        }

        int left = headerLeft;
        int top;
        // With textSize 48 and headerHeight 24: a first-child top of 0 gives top -72, hidden above
        // the view. A top of -30 gives -42. Once the child is at or beyond -72, top is fixed at
        // 24.
        if (holder.getAdapterPosition() == 0 && firstChild.getTop() > -(textSize + headerHeight)) {
            top = -firstChild.getTop() - (textSize + headerHeight);
        } else {
            top = headerHeight;
        }
        int bottom = top + textSize;
        // The text box is textSize tall and as wide as the measured title.
        int right = (int) (left + textPaint.measureText(title));
        if (background != null) {
            // The background reaches paddingTop above and paddingBottom below the text box.
            // Horizontally it spans the text width plus both paddings, matching the text being
            // inset by paddingLeft.
            background.setBounds(left, top - paddingTop, right + paddingLeft + paddingRight, bottom + paddingBottom);
            background.draw(c);
        }

        // 绘制文字
        float baseLineY = DensityUtil.getTextBaselineY(textPaint, (bottom + top) / 2f);
        c.drawText(title, left + paddingLeft, baseLineY, textPaint);
    }
}
