/*
 * Builds background drawables in code: rippling circles, rounded and plain rectangles, and
 * two-layer progress drawables. On API 21 and above, touch feedback is a RippleDrawable clipped by
 * a mask shape. Below that, each ripple method falls back to a StateDrawableUtils pressed-state
 * list whose pressed layer uses the ripple color at alpha 26 of 255, roughly 10 percent opacity.
 */
package com.util.library;

import android.content.res.ColorStateList;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.Gravity;

import java.util.Arrays;

public class DrawableUtils {

	public static Drawable createCircleRipple(int backgroundColor, int rippleColor) {
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.OVAL);
		shape.setColor(backgroundColor);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The oval mask bounds the ripple so it never spreads past the circle.
			ShapeDrawable mask = new ShapeDrawable(new OvalShape());
			return new RippleDrawable(ColorStateList.valueOf(rippleColor), shape, mask);
		} else {
			GradientDrawable rippleShape = new GradientDrawable();
			rippleShape.setShape(GradientDrawable.OVAL);
			// Before Lollipop the ripple becomes a static pressed state, using the ripple color
			// with its alpha set to 26.
			rippleShape.setColor(androidx.core.graphics.ColorUtils.setAlphaComponent(rippleColor, 26));
			return StateDrawableUtils.createStateDrawable(shape, rippleShape);
		}
	}

	public static Drawable createRoundRectRipple(int backgroundColor, int rippleColor, float cornerRadius) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			GradientDrawable shape = new GradientDrawable();
			shape.setCornerRadius(cornerRadius);
			shape.setColor(backgroundColor);
			// RoundRectShape takes eight radii, an x and y pair for each of the four corners, so
			// filling all eight with cornerRadius makes the mask match the rounded background.
			float[] mRadii = new float[8];
			Arrays.fill(mRadii, cornerRadius);
			RoundRectShape mask = new RoundRectShape(mRadii, null, null);
			ShapeDrawable mMask = new ShapeDrawable(mask);
			return new RippleDrawable(ColorStateList.valueOf(rippleColor), shape, mMask);
		} else {
			// The fallback keeps the corner radius on both the normal and the pressed shape.
			return StateDrawableUtils.createPressedDrawable(backgroundColor, androidx.core.graphics.ColorUtils.setAlphaComponent(rippleColor, 26), cornerRadius);
		}
	}

	public static Drawable createRoundRect(float cornerRadius, int backgroundColor) {
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(cornerRadius);
		shape.setColor(backgroundColor);
		return shape;
	}

	public static Drawable createProgressDrawable(int progressColor, int backgroundColor, int cornerRadius) {
		// A two-stop gradient with the same color at both ends draws a solid fill that still
		// honours the corner radius.
		GradientDrawable gd1 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{backgroundColor, backgroundColor});
		gd1.setCornerRadius(cornerRadius);
		GradientDrawable gd2 = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{progressColor, progressColor});
		gd2.setCornerRadius(cornerRadius);
		// Clipped horizontally from the left, the progress layer shows only the part given by its
		// level, from 0 (hidden) to 10000 (full width); e.g. level 2500 reveals the left quarter.
		ClipDrawable clipDrawable = new ClipDrawable(gd2, Gravity.LEFT, ClipDrawable.HORIZONTAL);
		return createProgressLayer(gd1, clipDrawable);
	}

	public static Drawable createProgressLayer(Drawable backgroundDrawable, Drawable progressDrawable) {
		LayerDrawable drawable = new LayerDrawable(new Drawable[]{backgroundDrawable, progressDrawable});
		// These ids let a ProgressBar find the track and the layer it sets the level on; the track
		// is layer 0 and progress is drawn on top of it.
		drawable.setId(0, android.R.id.background);
		drawable.setId(1, android.R.id.progress);
		return drawable;
	}

	public static Drawable createRectRipple(int backgroundColor, int rippleColor) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			ColorDrawable cdb = new ColorDrawable(backgroundColor);
			// A plain rectangle mask keeps the ripple inside the view bounds.
			ShapeDrawable mask = new ShapeDrawable(new RectShape());
			return new RippleDrawable(ColorStateList.valueOf(rippleColor), cdb, mask);
		} else {
			return StateDrawableUtils.createPressedColorDrawable(backgroundColor, androidx.core.graphics.ColorUtils.setAlphaComponent(rippleColor, 26));
		}
	}
}
