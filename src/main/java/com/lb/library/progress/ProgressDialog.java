package com.lb.library.progress;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lb.library.dialog.BaseDialog;
import com.util.library.DensityUtil;

/**
 * Dialog with a spinning progress bar and a title beside it.
 */
public class ProgressDialog extends BaseDialog {

    public ProgressDialog(Context context, ProgressParams params) {
        super(context, params);
    }

    /**
     * Reuses the dialog already registered under the same key. Does nothing for a finishing
     * activity.
     */
    public static void show(Activity activity, ProgressParams params) {
        if (activity.isFinishing()) return;
        BaseDialog dialog = openDialogs.get(params.buildKey(activity));
        if (dialog == null) dialog = new ProgressDialog(activity, params);
        dialog.show();
    }

    @Override
    protected View createContentView(Context context, Params pms) {
        ProgressParams params = (ProgressParams) pms;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);
        int size = DensityUtil.dpToPx(context, 40);
        layout.addView(new ProgressBar(context), new LinearLayout.LayoutParams(size, size));
        if (params.title != null) {
            TextView titleTv = new TextView(context);
            titleTv.setTextColor(params.titleColor);
            titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.titleTextSize);
            titleTv.setText(params.title);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
            lp.leftMargin = DensityUtil.dpToPx(context, 16);
            layout.addView(titleTv, lp);
        }
        return layout;
    }

    public static class ProgressParams extends Params {
        public String title;
        public int titleColor;
        public float titleTextSize;

        public static ProgressParams create(Context context) {
            ProgressParams params = new ProgressParams();
            params.width = -10;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.background = new ColorDrawable(Color.WHITE);
            params.cancelable = true;
            params.dimAmount = 0.35f;
            params.paddingLeft = params.paddingRight = DensityUtil.dpToPx(context, 24);
            params.paddingTop = params.paddingBottom = DensityUtil.dpToPx(context, 20);
            params.titleColor = 0xff333333;
            params.titleTextSize = DensityUtil.spToPx(context, 16);
            return params;
        }
    }
}
