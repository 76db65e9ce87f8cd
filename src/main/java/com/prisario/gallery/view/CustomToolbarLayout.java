package com.prisario.gallery.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.util.library.DensityUtil;

import tool.app.safe.applocker.R;

/**
 * Toolbar row with a back button that finishes the activity and a title.
 */
public class CustomToolbarLayout extends LinearLayout {
    private final ImageView backView;
    private final TextView titleView;

    public CustomToolbarLayout(Context context) {
        this(context, null);
    }

    public CustomToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int size = DensityUtil.dp2px(context, 48);
        backView = new ImageView(context);
        backView.setScaleType(ImageView.ScaleType.CENTER);
        backView.setImageResource(R.drawable.gallery_ic_back);
        backView.setContentDescription(context.getString(R.string.gallery_back));
        addView(backView, new LayoutParams(size, size));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setTitle(final Activity activity, int titleRes) {
        titleView.setText(titleRes);
        backView.setOnClickListener(v -> activity.finish());
    }

    public void setup(Activity activity, int titleRes) {
        setTitle(activity, titleRes);
    }
}
