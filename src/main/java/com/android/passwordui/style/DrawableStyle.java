/*
 * Base for styles that paint with drawable resources rather than drawn shapes. Subclasses supply
 * the color id, tint and four state drawables, while this class loads the background and per-index
 * drawables itself. A backgroundMode of "alpha" sends both the background and the indexed
 * drawables through withDisabledAlpha, which wraps each one in a state list whose pressed state
 * shows a half-transparent copy. Any other mode returns the plain resource.
 */
package com.android.passwordui.style;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.appcompat.content.res.AppCompatResources;

import com.android.passwordui.DrawableIds;

/**
 * Base style that uses images
 */
public abstract class DrawableStyle extends BaseStyle {

    /**
     * Matched only when the view is both pressed and enabled. It must be added to the state list
     * before EMPTY_STATE, because the empty set matches every state and the first matching entry
     * wins.
     */
    public static final int[] PRESSED_STATE = new int[] {
        android.R.attr.state_pressed,
        android.R.attr.state_enabled
    };

    public static final int[] EMPTY_STATE = new int[] {};

    protected String backgroundMode = "background";

    public DrawableStyle(Context context) {
        super(context);
    }

    /**
     * Returns null unchanged. It also returns the input unchanged when the drawable has no
     * constant state, since no independent copy can then be made. mutate() keeps the alpha of 0x80
     * (128 of 255) on the copy only, not on other drawables that share the same resource state.
     */
    public Drawable withDisabledAlpha(Drawable drawable) {
        if (drawable != null) {
            Drawable.ConstantState constantState = drawable.getConstantState();
            if (constantState != null) {
                Drawable disabled = constantState.newDrawable().mutate();
                disabled.setAlpha(0x80);

                drawable = buildStateDrawable(drawable, disabled);
            }
        }
        return drawable;
    }

    public Drawable buildStateDrawable(Drawable drawable, Drawable disabled) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(PRESSED_STATE, disabled);
        stateListDrawable.addState(EMPTY_STATE, drawable);
        stateListDrawable.setState(EMPTY_STATE);

        return stateListDrawable;
    }

    public String getBackgroundMode() {
        return backgroundMode;
    }

    public Drawable getDrawable(int resId) {
        return AppCompatResources.getDrawable(context, resId);
    }

    public abstract int getColorResId();

    public abstract Drawable getActiveDrawable();

    public abstract Drawable getDisabledDrawable();

    public abstract Drawable getInactiveDrawable();

    public abstract Drawable getSelectedDrawable();

    public Drawable getBackgroundDrawable() {
        if ("alpha".equals(backgroundMode)) {
            return withDisabledAlpha(getDrawable(DrawableIds.background));
        } else {
            return getDrawable(DrawableIds.background);
        }
    }

    public abstract int getTintColor();

    public Drawable getDefaultDrawable() {
        return null;
    }

    /**
     * Loads the drawable for a dot value through getIndexedResId: 4 gives indexed4, while 9 or -1
     * give indexedOther. With backgroundMode "alpha" the result is wrapped the same way as the
     * background.
     */
    public Drawable getDrawableAt(int patternDotValue) {
        if ("alpha".equals(backgroundMode)) {
            return withDisabledAlpha(AppCompatResources.getDrawable(context, getIndexedResId(patternDotValue)));
        } else {
            return AppCompatResources.getDrawable(context, getIndexedResId(patternDotValue));
        }
    }

    public int getIndexedResId(int index) {
        switch (index) {
            case 0:
                return DrawableIds.indexed0;
            case 1:
                return DrawableIds.indexed1;
            case 2:
                return DrawableIds.indexed2;
            case 3:
                return DrawableIds.indexed3;
            case 4:
                return DrawableIds.indexed4;
            case 5:
                return DrawableIds.indexed5;
            case 6:
                return DrawableIds.indexed6;
            case 7:
                return DrawableIds.indexed7;
            case 8:
                return DrawableIds.indexed8;
            default:
                return DrawableIds.indexedOther;
        }
    }

    public void setBackgroundMode(String backgroundMode) {
        this.backgroundMode = backgroundMode;
    }
}
