/*
 * Draws a solid bar of configurable height along the bottom edge of an AppCompat text field, after
 * the normal text drawing. The constructor reads the height, color, auto-color and auto-padding
 * attributes from XML. onDraw repaints the bar on each draw and takes the current text color when
 * auto-color is on.
 */
package com.lb.library.edit;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.util.library.DensityUtil;
import com.util.library.StyleableIds;

/**
 * 带下划线的EditText
 *
 */
public class CustomEditText extends AppCompatEditText {

    private int underlineColor = Color.WHITE;// 真实的下划线颜色
    private int underlineHeight;// 下划线高度
    private boolean underlineAutoColor = true;// 是否下划线颜色跟随EditText颜色
    private boolean autoPadding = true;// 是否自动加padding预留空间
    /**
     * Reused in every onDraw so drawing allocates nothing.
     */
    private final Rect underlineRect = new Rect();
    private Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default of 1dp, kept when there is no attribute set or the height attribute is absent.
        underlineHeight = DensityUtil.dp2px(context, 1);
        if (attrs != null) {
            TypedArray typedArray = getResources().obtainAttributes(attrs, StyleableIds.CUSTOM_EDIT_TEXT);
            underlineHeight = typedArray.getDimensionPixelOffset(StyleableIds.CUSTOM_EDIT_TEXT_UNDERLINE_HEIGHT, underlineHeight);
            underlineColor = typedArray.getColor(StyleableIds.CUSTOM_EDIT_TEXT_UNDERLINE_COLOR, Color.WHITE);
            underlineAutoColor = typedArray.getBoolean(StyleableIds.CUSTOM_EDIT_TEXT_AUTO_COLOR, true);
            autoPadding = typedArray.getBoolean(StyleableIds.CUSTOM_EDIT_TEXT_AUTO_PADDING, true);
            typedArray.recycle();
        }
        // This only grows the bottom padding so text does not draw under the bar. With a 3px bar
        // and 0px padding the padding becomes 3px, but an existing 8px padding stays as it is.
        if (autoPadding && getPaddingBottom() < underlineHeight) {
            setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), underlineHeight);
        }
        underlinePaint.setStrokeWidth(underlineHeight);
        underlinePaint.setColor(underlineColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (underlineHeight > 0) {
            if (underlineAutoColor) {
                // The color is read on every draw, so the bar follows later text color changes
                // without a setter call.
                underlinePaint.setColor(getCurrentTextColor());
            }
            underlineRect.set(0, 0, getWidth(), underlineHeight);
            // TextView shifts the canvas by its scroll offset, so the rect is moved by the same
            // amount to stay at the visible bottom. With height 100, bar 2 and scrollY 30, the top
            // is 128, which lands at 98 on screen.
            underlineRect.offsetTo(getScrollX(), getScrollY() + getHeight() - underlineHeight);
            canvas.drawRect(underlineRect, underlinePaint);
        }
    }

    /**
     * 设置下划线颜色是否跟随文字颜色
     */
    public void setUnderlineAutoColor(boolean underlineAutoColor) {
        this.underlineAutoColor = underlineAutoColor;
        if (!underlineAutoColor) {
            underlinePaint.setColor(underlineColor);
        }
        postInvalidate();
    }

    /**
     * 设置下划线颜色
     */
    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
        underlinePaint.setColor(underlineColor);
        // An explicit color turns auto-color off; otherwise onDraw would overwrite it with the
        // text color.
        this.underlineAutoColor = false;
        postInvalidate();
    }

    /**
     * 设置下划线高度
     */
    public void setUnderlineHeight(int underlineHeight) {
        // This only changes what onDraw paints. The padding and stroke width set in the
        // constructor stay as they were.
        this.underlineHeight = underlineHeight;
        postInvalidate();
    }
}
