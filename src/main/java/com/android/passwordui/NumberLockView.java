/*
 * Implements a ten-key numeric keypad whose key faces, delete key and tint come from a
 * DrawableStyle, with an optional shuffled digit order. setNumberStyle loads the ten digit
 * drawables, inflates the layout and paints the keys. digitOrder maps each key slot both to the
 * image it shows and to the digit it types, so a shuffled layout still produces the digits the
 * user sees. Each click edits the shared input buffer, fires the vibrate callback and reports
 * progress to the InputCallback. When the buffer reaches passwordLength, clicks are locked and the
 * text is delivered 100 ms later; clearInput or setClickEnable(true) must then reopen the keypad.
 */
package com.android.passwordui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.passwordui.callback.ActionCallback;
import com.android.passwordui.callback.InputCallback;
import com.android.passwordui.style.DrawableStyle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * <h1>数字键盘</h1>
 */
public class NumberLockView extends LinearLayout implements View.OnClickListener {
    // ------------------------------------------------------
    // - 字段声明
    // ------------------------------------------------------
    /** 按键总数 */
    private static final int NUMBER_TOTAL_COUNT = 10;

    /** 存储用户输入的密码字符串 */
    private final StringBuilder input = new StringBuilder();

    /** 保存用户输入密码完成后回调的接口 */
    private InputCallback completeListener;

    /** 保存用户点击按键后的回调接口 */
    private ActionCallback vibrateListener;

    /** 内部控制的点击事件 */
    private boolean clickEnabled = true;

    /** 随机改变数字 */
    private boolean shuffle = false;

    /** 随机后的数字排序列表 */
    private final List<Integer> digitOrder = new ArrayList<>(NUMBER_TOTAL_COUNT);

    /** 数字背景数组 */
    private final AppCompatImageView[] backgroundViews = new AppCompatImageView[NUMBER_TOTAL_COUNT];

    /** 数字图标数组 */
    private final AppCompatImageView[] digitViews = new AppCompatImageView[NUMBER_TOTAL_COUNT];

    /** 数字图标 Drawable 数组 */
    private final Drawable[] digitDrawables;

    // ------------------------------------------------------
    // - 字段定义
    // ------------------------------------------------------
    /** 自定义数字样式 */
    private DrawableStyle numberStyle;

    /** 密码长度 */
    private int passwordLength;

    /** 删除按钮图标 */
    private AppCompatImageView iconView;

    /** 删除按钮文本 */
    private TextView labelView;

    public NumberLockView(Context context, AttributeSet attr) {
        // Delegates with style 0 so all set-up lives in the three-argument constructor.
        this(context, attr, 0);
    }

    // ------------------------------------------------------
    // - 初始化入口
    // ------------------------------------------------------
    public NumberLockView(Context context, AttributeSet attr, int defaultStyle) {
        super(context, attr, defaultStyle);

        // digitOrder starts as the identity 0..9, so without shuffling slot i shows and types
        // digit i.
        for (int index = 0; index < NUMBER_TOTAL_COUNT; index++) {
            digitOrder.add(index);
        }

        // Only the array is sized here; its ten entries stay null until setNumberStyle fills them
        // from the style.
        digitDrawables = new Drawable[NUMBER_TOTAL_COUNT];
    }

    // ------------------------------------------------------
    // - 初始化操作
    // ------------------------------------------------------
    /** 通过配置 id 创建布局 */
    private void setupViews() {
        // Without a style there is no layout resource to inflate, so the view stays empty.
        if (this.numberStyle == null) {
            return;
        }
        // Removing old children first lets a later setNumberStyle swap layouts without stacking a
        // second keypad inside this view.
        removeAllViews();
        LinearLayout.inflate(getContext(), numberStyle.getColorResId(), this);

        // Array index i is key slot i; onClick and updateDigitImages both rely on this slot
        // numbering when they look up digitOrder.
        backgroundViews[0] = findViewById(ResourceIds.keyBackground0);
        backgroundViews[1] = findViewById(ResourceIds.keyBackground1);
        backgroundViews[2] = findViewById(ResourceIds.keyBackground2);
        backgroundViews[3] = findViewById(ResourceIds.keyBackground3);
        backgroundViews[4] = findViewById(ResourceIds.keyBackground4);
        backgroundViews[5] = findViewById(ResourceIds.keyBackground5);
        backgroundViews[6] = findViewById(ResourceIds.keyBackground6);
        backgroundViews[7] = findViewById(ResourceIds.keyBackground7);
        backgroundViews[8] = findViewById(ResourceIds.keyBackground8);
        backgroundViews[9] = findViewById(ResourceIds.keyBackground9);
        digitViews[0] = findViewById(ResourceIds.keyDigit0);
        digitViews[1] = findViewById(ResourceIds.keyDigit1);
        digitViews[2] = findViewById(ResourceIds.keyDigit2);
        digitViews[3] = findViewById(ResourceIds.keyDigit3);
        digitViews[4] = findViewById(ResourceIds.keyDigit4);
        digitViews[5] = findViewById(ResourceIds.keyDigit5);
        digitViews[6] = findViewById(ResourceIds.keyDigit6);
        digitViews[7] = findViewById(ResourceIds.keyDigit7);
        digitViews[8] = findViewById(ResourceIds.keyDigit8);
        digitViews[9] = findViewById(ResourceIds.keyDigit9);
        AppCompatImageView deleteView = findViewById(ResourceIds.keyDeleteBackground);
        // The delete key face comes from getSelectedDrawable in every background mode.
        deleteView.setImageDrawable(numberStyle.getSelectedDrawable());

        // 删除按钮图标和文本
        iconView = findViewById(ResourceIds.keyDeleteIcon);
        labelView = findViewById(ResourceIds.keyDeleteText);
        // A style with no background drawable shows the text label for delete; otherwise the
        // drawable is shown as an icon and the label is hidden, so only one of the two is visible.
        if (numberStyle.getBackgroundDrawable() == null) {

            iconView.setVisibility(GONE);
            labelView.setVisibility(VISIBLE);
        } else {

            iconView.setImageDrawable(numberStyle.getBackgroundDrawable());
            iconView.setVisibility(VISIBLE);
            labelView.setVisibility(GONE);
        }
        // -1 is treated as no tint and clears the filters; any other value is applied to the
        // digits, the delete icon and the label through setNumberColorFilter.
        if (numberStyle.getTintColor() == -1) {

            clearColorFilters();
        } else {

            setNumberColorFilter(numberStyle.getTintColor());
        }
        // The mode picks which views receive clicks: in alpha and image modes the digit images
        // plus the delete icon and label, in background mode the key backgrounds plus the delete
        // background; any other string leaves the keypad without click listeners.
        switch (numberStyle.getBackgroundMode()) {

            // alpha has no body and falls through to image, so the two modes wire identical
            // listeners.
            case "alpha":

            case "image":
                for (AppCompatImageView imgView : digitViews) {

                    imgView.setOnClickListener(this);
                }
                iconView.setOnClickListener(this);
                labelView.setOnClickListener(this);
                break;
            case "background":
                for (AppCompatImageView imgView : backgroundViews) {

                    imgView.setOnClickListener(this);
                }
                // With no break this falls into the empty default, which ends the switch with no
                // further effect.
                deleteView.setOnClickListener(this);
            default:
        }
    }

    /** 随机数字顺序 */
    private void refreshDigits(boolean invalidate) {
        // Nothing is reordered before setNumberStyle has supplied a style.
        if (this.numberStyle == null) {
            return;
        }
        if (shuffle) {

            // Reorders in place. onClick reads this same list at once, while the key images follow
            // only when invalidate is true.
            Collections.shuffle(digitOrder);
        }
        if (invalidate) {

            updateDigitImages();
        }
    }

    /** 按键后执行震动 */
    private void vibrate() {
        // Called after every recognised key, delete included even when the buffer is empty, so the
        // callback fires once per press.
        if (vibrateListener != null) {

            vibrateListener.onSubmit();
        }
    }

    // ------------------------------------------------------
    // - 系统回调
    // ------------------------------------------------------
    @Override
    protected void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {

        super.attachViewToParent(child, index, params);
    }

    @Override
    protected void detachAllViewsFromParent() {

        super.detachAllViewsFromParent();
    }

    // ------------------------------------------------------
    // - 工具回调
    // ------------------------------------------------------
    /** 重置过滤器 将按键染色为默认色 */
    public void clearColorFilters() {
        // digitViews and iconView are filled only by setupViews, which runs once a style is set;
        // the style check keeps these loops from running before that.
        if (this.numberStyle == null) {
            return;
        }
        for (int index = 0; index < NUMBER_TOTAL_COUNT; index++) {

            digitViews[index].clearColorFilter();
        }
        iconView.clearColorFilter();
    }

    public DrawableStyle getNumberStyle() {
        return this.numberStyle;
    }

    /** 刷新按键的图片 配合 {@link #setShuffle(boolean, boolean)} 进行数字随机排列 */
    public void updateDigitImages() {
        if (this.numberStyle == null) {
            return;
        }
        // Example: with digitOrder [3, 7, 0, ...], slot 0 shows the drawable for 3 and slot 1
        // shows the drawable for 7, matching what onClick appends for those slots.
        for (int index = 0; index < NUMBER_TOTAL_COUNT; index++) {

            // A missing view ends the whole loop, leaving later slots with their previous images.
            if (backgroundViews[index] == null || digitViews[index] == null) {
                break;
            }
            DrawableStyle style = numberStyle;
            if (style != null) {

                // Each key background is reset to the style's disabled drawable when it has one; a
                // null leaves the current background as it is.
                final Drawable disabled = style.getDisabledDrawable();
                if (disabled != null) {

                    backgroundViews[index].setImageDrawable(disabled);
                }
            }
            digitViews[index].setImageDrawable(digitDrawables[digitOrder.get(index)]);
        }
    }

    /** 清空用户输入密码 并将按键设为可点击状态 */
    public void clearInput() {
        // Re-enables the clicks that onClick locks once the password is complete.
        setClickEnable(true);
        if (this.input != null) {

            // No callback is fired here, so listeners are not told that the buffer was emptied.
            if (this.input.length() != 0) {

                this.input.delete(0, this.input.length());
            }
        }
    }

    /**
     * 配合 {@link #updateDigitImages()}
     * 设置是否随机排列数字, 并按需刷新图片
     */
    public void setShuffle(boolean shuffle, boolean redraw) {
        // The same flag is read after each completed entry, where refreshDigits(shuffle)
        // reshuffles and redraws only when it is true.
        this.shuffle = shuffle;
        refreshDigits(redraw);
    }

    // ------------------------------------------------------
    // - 事件回调
    // ------------------------------------------------------
    @Override
    public void onClick(View view) {

        // Clicks are ignored while locked after a completed password or after
        // setClickEnable(false).
        if (this.clickEnabled) {
            // 输入刷新
            if (input.length() >= passwordLength) {

                // A buffer already full from a previous entry is emptied before the new key is
                // applied; for example, at length 4 of 4 a tap leaves only the new digit.
                input.delete(0, input.length());
            }
            // The id is either a background or a digit image, depending on which set setupViews
            // wired for the current mode.
            final int id = view.getId();

            // Appending digitOrder.get(slot) rather than the slot number keeps the input
            // consistent with a shuffled layout.
            if (id == ResourceIds.keyBackground0 || id == ResourceIds.keyDigit0) {
                // 数字0
                input.append(digitOrder.get(0));
                vibrate();
            } else if (id == ResourceIds.keyBackground1 || id == ResourceIds.keyDigit1) {
                // 数字1
                input.append(digitOrder.get(1));
                vibrate();
            } else if (id == ResourceIds.keyBackground2 || id == ResourceIds.keyDigit2) {
                // 数字2
                input.append(digitOrder.get(2));
                vibrate();
            } else if (id == ResourceIds.keyBackground3 || id == ResourceIds.keyDigit3) {
                // 数字3
                input.append(digitOrder.get(3));
                vibrate();
            } else if (id == ResourceIds.keyBackground4 || id == ResourceIds.keyDigit4) {
                // 数字4
                input.append(digitOrder.get(4));
                vibrate();
            } else if (id == ResourceIds.keyBackground5 || id == ResourceIds.keyDigit5) {
                // 数字5
                input.append(digitOrder.get(5));
                vibrate();
            } else if (id == ResourceIds.keyBackground6 || id == ResourceIds.keyDigit6) {
                // 数字6
                input.append(digitOrder.get(6));
                vibrate();
            } else if (id == ResourceIds.keyBackground7 || id == ResourceIds.keyDigit7) {
                // 数字7
                input.append(digitOrder.get(7));
                vibrate();
            } else if (id == ResourceIds.keyBackground8 || id == ResourceIds.keyDigit8) {
                // 数字8
                input.append(digitOrder.get(8));
                vibrate();
            } else if (id == ResourceIds.keyBackground9 || id == ResourceIds.keyDigit9) {
                // 数字9
                input.append(digitOrder.get(9));
                vibrate();
            } else if (id == ResourceIds.keyDeleteBackground || id == ResourceIds.keyDeleteIcon || id == ResourceIds.keyDeleteText) {
                // 删除按钮
                if (input.length() >= 1) {
                    // Delete removes only the last digit and leaves an empty buffer as it is.
                    input.deleteCharAt(input.length() - 1);
                }
                vibrate();
            }
            // Without a complete listener the buffer is never locked; it grows until the clear at
            // the top of the next click empties it.
            if (completeListener != null) {
                // 未超出密码长度时
                if (input.length() <= passwordLength) {
                    // 将当前长度回调给子对象
                    completeListener.onDigitEntered(input.length());

                    // 输入第一位时
                    if (input.length() == 1) {

                        // This fires whenever the length becomes exactly 1, both for the first
                        // digit and after deleting back down to one.
                        completeListener.onCleared();
                    }
                    // 当密码输入完整时
                    if (input.length() == passwordLength) {
                        // 禁止点击事件
                        clickEnabled = false;
                        // Example: with passwordLength 6 the sixth tap reports onDigitEntered(6)
                        // and locks clicks; 100 ms later onTextChanged receives the six digits.
                        // Clicks stay locked meanwhile, so run reads the completed buffer.
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 回调密码内容，等待表现层处理
                                completeListener.onTextChanged(input.toString());
                                // 密码回调完成后 刷新数字
                                refreshDigits(shuffle);

                            }
                        }, 100);
                    }
                } else {

                    // Reached only when the length exceeds passwordLength. For example, with
                    // passwordLength 0 the top clear and one append give length 1, and the buffer
                    // is emptied with no callback.
                    input.delete(0, input.length());
                }
            }
        }
    }

    // ------------------------------------------------------
    // - 方法回调
    // ------------------------------------------------------
    /** 设置是否可点击 */
    public void setClickEnable(boolean clickEnabled) {
        // Does not touch the buffer; a full buffer is still emptied by the next click.
        this.clickEnabled = clickEnabled;
    }

    /** 设置数字按键染色 */
    public void setNumberColorFilter(int color) {
        // SRC_IN keeps each image's alpha shape and fills it with the colour, so transparent areas
        // stay transparent.
        if (this.numberStyle == null) {
            return;
        }
        for (int index = 0; index < NUMBER_TOTAL_COUNT; index++) {

            digitViews[index].setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
        iconView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        labelView.setTextColor(color);
    }

    /** 设置密码长度 */
    public void setNumberPasswordCount(int passwordLength) {
        // Read on every click, so a change takes effect on the next press; it is 0 until set.
        this.passwordLength = passwordLength;
    }

    /**
     * 设置自定义数字样式
     */
    public void setNumberStyle(DrawableStyle drawableStyle) {
        this.numberStyle = drawableStyle;

        // Digit drawables are indexed by digit value, not by slot; updateDigitImages maps slots
        // onto them through digitOrder.
        for (int index = 0; index <= 9; ++index) {

            // drawableStyle must be non-null, as it is dereferenced here before any check.
            digitDrawables[index] = numberStyle.getDrawableAt(index);
        }
        // The views must exist before images are applied, hence setupViews runs before
        // updateDigitImages.
        setupViews();
        updateDigitImages();
    }

    /** 当用户密码输入完成后，会回调该方法 */
    public void setOnCompleteListener(InputCallback listener) {
        // The listener receives onDigitEntered, onCleared and onTextChanged from onClick.
        this.completeListener = listener;
    }

    /** 当用户按键后，会回调该方法 */
    public void setOnVibrateListener(ActionCallback listener) {
        // Its onSubmit is invoked on every key press.
        this.vibrateListener = listener;
    }
}
