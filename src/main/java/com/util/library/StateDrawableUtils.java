/*
 * Builds StateListDrawables and ColorStateLists from shared state-set constants, so a view shows
 * one color or drawable while pressed or selected and another otherwise. Entries are added most
 * specific first, because both classes pick the first entry whose state set matches and
 * EMPTY_STATE matches every state.
 */
package com.util.library;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

public class StateDrawableUtils {

	public static final int[] EMPTY_STATE = {};
	public static final int[] PRESSED_ENABLED_STATE = {
			android.R.attr.state_pressed, android.R.attr.state_enabled };
	public static final int[] SELECTED_ENABLED_STATE = {
			android.R.attr.state_selected, android.R.attr.state_enabled };
	public static final int[] CHECKED_ENABLED_STATE = {
			android.R.attr.state_checked, android.R.attr.state_enabled };
	/**
	 * A negative attribute means that state must be absent, so this set matches anything not
	 * checked.
	 */
	public static final int[] UNCHECKED_STATE = {-android.R.attr.state_checked};
	public static final int[] FOCUSED_ENABLED_STATE = {
			android.R.attr.state_focused, android.R.attr.state_enabled };
	public static final int[] DISABLED_STATE = {-android.R.attr.state_enabled};
	public static final int[] ENABLED_STATE = {android.R.attr.state_enabled};

	public static Drawable createPressedDrawable(final int normalColor, final int pressedColor, float cornerRadius) {
		StateListDrawable drawable = new StateListDrawable();
		GradientDrawable normalDrawable = new GradientDrawable();
		normalDrawable.setColor(normalColor);
		normalDrawable.setCornerRadius(cornerRadius);
		GradientDrawable pressedDrawable = new GradientDrawable();
		pressedDrawable.setColor(pressedColor);
		pressedDrawable.setCornerRadius(cornerRadius);
		// If EMPTY_STATE came first it would also match while pressed, and the pressed look would
		// never show. setState(EMPTY_STATE) selects the normal drawable until a view applies its
		// own state.
		drawable.addState(PRESSED_ENABLED_STATE, pressedDrawable);
		drawable.addState(EMPTY_STATE, normalDrawable);
		drawable.setState(EMPTY_STATE);
		return drawable;
	}

	public static ColorStateList createPressedColorList(int pressedColor, int normalColor) {
		int[] colors = new int[] {  normalColor,
				pressedColor};
		int[][] states = new int[2][];
		// Disabled views get normalColor, and every enabled view gets pressedColor whether pressed
		// or not.
		states[0] = DISABLED_STATE;
		states[1] = ENABLED_STATE;
		return new ColorStateList(states, colors);
	}

	public static Drawable createPressedColorDrawable(final int normalColor, final int pressedColor) {
		StateListDrawable stateListDrawable = new StateListDrawable();
		// Same pressed-first order as createPressedDrawable, using flat ColorDrawables with no
		// corner radius.
		stateListDrawable.addState(PRESSED_ENABLED_STATE, new ColorDrawable(
				pressedColor));
		stateListDrawable.addState(EMPTY_STATE, new ColorDrawable(normalColor));
		stateListDrawable.setState(EMPTY_STATE);
		return stateListDrawable;
	}

	public static Drawable createStateDrawable(Drawable normalDrawable, Drawable pressedDrawable) {
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(PRESSED_ENABLED_STATE, pressedDrawable);
		drawable.addState(EMPTY_STATE, normalDrawable);
		drawable.setState(EMPTY_STATE);
		return drawable;
	}


	public static ColorStateList createSelectedColorList(int normalColor, int selectedColor) {
		int[] colors = new int[] { selectedColor,
				normalColor};
		int[][] states = new int[2][];
		// Selected and enabled gives selectedColor; any other state, including selected but
		// disabled, falls through to EMPTY_STATE and normalColor.
		states[0] = SELECTED_ENABLED_STATE;
		states[1] = EMPTY_STATE;
		return new ColorStateList(states, colors);
	}

}
