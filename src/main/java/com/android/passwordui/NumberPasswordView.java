/*
 * Shows a row of 4 or 6 password indicator images whose look comes from a DrawableStyle.
 * setNumberPasswordCount must be called first: it inflates the matching layout and collects the
 * indicators. setNumberStyle then styles the border line views, and updateIndicators marks how
 * many digits are filled. Changing the count rebuilds the layout, so the style must be set again
 * afterwards.
 */
package com.android.passwordui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.passwordui.style.DrawableStyle;

import java.util.ArrayList;

/**
 * <h1>密码输入框</h1>
 */
public class NumberPasswordView extends LinearLayout {
    // ------------------------------------------------------
    // - 保存密码输入框的列表
    // ------------------------------------------------------
    /** 输入框落位集合 */
    private final ArrayList<AppCompatImageView> indicators = new ArrayList<>();
    /** 密码输入框长度 4 或 6  */
    private int passwordCount = 0;

    // ------------------------------------------------------
    // - 样式
    // ------------------------------------------------------
    /** 自定义数字样式 */
    private DrawableStyle numberStyle;

    // ------------------------------------------------------
    // - 内部初始化
    // ------------------------------------------------------
    public NumberPasswordView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public NumberPasswordView(Context context, AttributeSet attr, int defaultStyle) {
        super(context, attr, defaultStyle);

        // Indicators are laid out side by side.
        setOrientation(LinearLayout.HORIZONTAL);
    }

    // ------------------------------------------------------
    // - 工具回调
    // ------------------------------------------------------
    /** 设置边框Drawable */
    private void setIndicatorLine(AppCompatImageView indicator) {
        // Nothing happens before a count and a style are set; after that the line view shows the
        // default drawable, or is hidden when there is none.
        if (passwordCount != 0 && numberStyle != null) {

            Drawable bg = numberStyle.getDefaultDrawable();
            if (bg != null) {

                indicator.setVisibility(VISIBLE);
                indicator.setImageDrawable(bg);
            } else {

                indicator.setVisibility(GONE);
            }
        }
    }

    // ------------------------------------------------------
    // - 方法回调
    // ------------------------------------------------------
    /** 刷新密码输入情况 */
    public void updateIndicators(int filled) {
        if (passwordCount != 0 && numberStyle != null) {

            // Indicators 0..filled-1 get the active drawable and the rest the inactive one; for
            // example, filled 2 of 6 marks the first two active and four inactive, while filled 0
            // or less makes all inactive.
            for (int i = 0; i < indicators.size(); i++)
                indicators.get(i).setImageDrawable(i <= filled - 1 ? numberStyle.getActiveDrawable() : numberStyle.getInactiveDrawable());
        }
    }

    /** 重置界面指示器 */
    public void reset() {
        // Equivalent to zero digits filled; it does not change the count or the style.
        updateIndicators(0);
    }

    /** 设置密码输入框格数 */
    public void setNumberPasswordCount(int numberPasswordCount) {
        this.passwordCount = numberPasswordCount;
        // Old indicators and children are dropped so a repeated call keeps no views from the
        // previous layout.
        indicators.clear();
        removeAllViews();

        // 判断是 4 位还是 6 位
        LinearLayout.inflate(getContext(), (passwordCount == 4) ? ColorIds.fourDigitPassword : ColorIds.sixDigitPassword, this);
        // 赋值给集合
        indicators.add(findViewById(ResourceIds.indicator0));
        // Only a count of exactly 4 selects the four-digit layout; any other count inflates the
        // six-digit one.
        indicators.add(findViewById(ResourceIds.indicator1));
        indicators.add(findViewById(ResourceIds.indicator2));
        indicators.add(findViewById(ResourceIds.indicator3));

        // Indicators 4 and 5 are collected only for a count of exactly 6.
        if (passwordCount == 6) {

            indicators.add(findViewById(ResourceIds.indicator4));
            indicators.add(findViewById(ResourceIds.indicator5));
        }
    }

    /**
      * 设置自定义指示器样式
      * */
    public void setNumberStyle(DrawableStyle drawableStyle) {
        // The style is not stored before a count is set, so calling this first has no effect and
        // must be repeated after setNumberPasswordCount.
        if (passwordCount == 0) {

            return;
        }
        this.numberStyle = drawableStyle;

        // Only the border line views are styled here; the indicator images are set later by
        // updateIndicators.
        setIndicatorLine((AppCompatImageView) findViewById(ResourceIds.indicatorLine0));
        setIndicatorLine((AppCompatImageView) findViewById(ResourceIds.indicatorLine1));
        setIndicatorLine((AppCompatImageView) findViewById(ResourceIds.indicatorLine2));
        setIndicatorLine((AppCompatImageView) findViewById(ResourceIds.indicatorLine3));

        if (passwordCount == 6) {

            setIndicatorLine((AppCompatImageView) findViewById(ResourceIds.indicatorLine4));
            setIndicatorLine((AppCompatImageView) findViewById(ResourceIds.indicatorLine5));
        }
    }
}
