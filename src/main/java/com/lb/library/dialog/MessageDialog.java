/*
 * Builds a dialog body from MessageParams: a fixed-height title bar with a divider line, the
 * message text, an optional caller view, and a bottom row of up to two equal-width buttons
 * separated by thin dividers. createContentView runs from the BaseDialog constructor and adds each
 * part only when its field is set, always in that order. showDialog reuses a dialog already
 * registered for the params key and otherwise creates one, which registers itself.
 * MessageParams.create fills in default sizes and colours with a 90% screen width.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.util.library.DensityUtil;
import com.util.library.StateDrawableUtils;

public class MessageDialog extends BaseDialog {

    public MessageDialog(Context context, MessageParams params) {
        super(context, params);
    }

    private void addButtons(Context context, final MessageParams params, LinearLayout layout) {
        // A 1px line, not converted from dp, separates the content above from the button row.
        View divider = new View(context);
        divider.setBackgroundColor(params.dividerColor);
        layout.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttonsRootLayout = new LinearLayout(context);
        buttonsRootLayout.setOrientation(LinearLayout.HORIZONTAL);
        // This single LayoutParams, with weight 1 and zero width, is shared by both buttons, so
        // they split the row's width equally. With only one button, that button fills the row.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        params2.weight = 1f;
        if (params.leftButtonText != null) {
            TextView button = new TextView(context);
            button.setTextColor(params.leftButtonTextColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            button.setText(params.allCaps ? params.leftButtonText.toUpperCase() : params.leftButtonText);
            button.setSingleLine();
            button.setBackgroundDrawable(params.leftButtonBackground);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (params.leftButtonListener != null) {
                        // The left button hands BUTTON_POSITIVE to its listener, and dismisses the
                        // dialog when it has none.
                        params.leftButtonListener.onClick(MessageDialog.this, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dismiss();
                    }
                }
            });
            buttonsRootLayout.addView(button, params2);
            // The vertical 1px divider is added only when both buttons exist, which places it
            // between them.
            if (params.rightButtonText != null) {
                View v = new View(context);
                v.setBackgroundColor(params.dividerColor);
                buttonsRootLayout.addView(v, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }

        if (params.rightButtonText != null) {
            TextView button = new TextView(context);
            button.setTextColor(params.rightButtonTextColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            button.setText(params.allCaps ? params.rightButtonText.toUpperCase() : params.rightButtonText);
            button.setSingleLine();
            button.setBackgroundDrawable(params.rightButtonBackground);
            button.setGravity(Gravity.CENTER);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (params.rightButtonListener != null) {
                        // The right button also passes BUTTON_POSITIVE; with no listener it just
                        // dismisses.
                        params.rightButtonListener.onClick(MessageDialog.this, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dismiss();
                    }
                }
            });
            buttonsRootLayout.addView(button, params2);
        }

        // The row is 46dp high regardless of text size.
        layout.addView(buttonsRootLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 46)));
    }

    private void addCustomView(Context context, MessageParams params, LinearLayout layout) {
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins come from horizontalMargin and verticalMargin. With create's defaults, that is
        // 12dp on each side and 0 above and below.
        params2.topMargin = params2.bottomMargin = params.verticalMargin;
        params2.rightMargin = params2.leftMargin = params.horizontalMargin;
        layout.addView(params.customView, params2);
    }

    private void addMessage(Context context, MessageParams params, LinearLayout layout) {
        TextView messageTv = new TextView(context);
        messageTv.setTextColor(params.messageTextColor);
        messageTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.messageTextSize);
        messageTv.setText(params.message);
        messageTv.setBackgroundColor(params.messageBackgroundColor);
        // Spacing here is padding rather than margin, so messageBackgroundColor fills the whole
        // area around the text. With create's defaults, the padding is 12dp left and right and 0
        // top and bottom.
        messageTv.setPadding(params.horizontalMargin, params.verticalMargin, params.horizontalMargin, params.verticalMargin);
        layout.addView(messageTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public static void showDialog(Activity activity, MessageParams params) {
        // Returns without showing when the activity is finishing. Otherwise, repeated calls with
        // the same params reuse the registered dialog instead of opening another.
        if (activity.isFinishing()) return;
        BaseDialog dialog = openDialogs.get(params.buildKey(activity));
        if (dialog == null) dialog = new MessageDialog(activity, params);
        dialog.show();
    }

    @Override
    protected View createContentView(Context context, BaseDialog.Params pms) {
        // The cast requires MessageParams, which the constructor's parameter type guarantees.
        MessageParams params = (MessageParams) pms;
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);
        if (params.title != null) {
            addTitle(context, params, rootLayout);
        }
        if (params.message != null) {
            addMessage(context, params, rootLayout);
        }
        if (params.customView != null) {
            if (params.customView.getParent() != null) {
                ((ViewGroup) params.customView.getParent()).removeView(params.customView);
            }
            addCustomView(context, params, rootLayout);
        }
        // Buttons appear when either label is set, and the left one is always placed first.
        if (params.rightButtonText != null || params.leftButtonText != null) {
            addButtons(context, params, rootLayout);
        }

        return rootLayout;
    }

    public void addTitle(Context context, MessageParams params, LinearLayout rootLayout) {
        TextView titleTv = new TextView(context);
        titleTv.setTextColor(params.titleColor);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.titleTextSize);
        titleTv.setText(params.title);
        titleTv.setMaxLines(2);
        titleTv.setBackgroundColor(params.titleBackgroundColor);
        titleTv.setGravity(Gravity.CENTER_VERTICAL);
        titleTv.setPadding(params.horizontalMargin, 0, params.horizontalMargin, 0);
        // The title bar is a fixed 50dp high, with text centred vertically and padded by
        // horizontalMargin; text beyond two lines is cut off.
        rootLayout.addView(titleTv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 50)));

        View divider = new View(context);
        divider.setBackgroundColor(params.titleDividerColor);
        // A 1dp divider in titleDividerColor sits under the title, unlike the 1px dividers in the
        // button area.
        rootLayout.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(context, 1)));
    }

    public static class MessageParams extends Params {
        public String title, message, leftButtonText, rightButtonText;
        public int titleColor, messageTextColor, leftButtonTextColor, rightButtonTextColor, dividerColor;
        public int messageBackgroundColor, titleBackgroundColor, titleDividerColor;
        public int titleTextSize;
        public float messageTextSize, buttonTextSize;
        public DialogInterface.OnClickListener leftButtonListener, rightButtonListener;
        public Drawable rightButtonBackground, leftButtonBackground;
        public View customView;
        public int horizontalMargin, verticalMargin;

        public static MessageParams create(Context context) {
            // allCaps is left false, so button labels are shown exactly as given.
            MessageParams params = new MessageParams();
            // Width -10 is the BaseDialog marker for 90% of the screen width.
            params.width = -10;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.background = new ColorDrawable(Color.WHITE);
            params.dividerColor = 0x60A3A3A3;
            params.cancelable = true;
            params.titleTextSize = DensityUtil.spToPx(context, 20);
            params.messageTextSize = DensityUtil.spToPx(context, 16);
            // Button text is 18sp here, larger than ContentDialog's 14sp default.
            params.buttonTextSize = DensityUtil.spToPx(context, 18);
            params.cancelOnTouchOutside = true;
            // verticalMargin is not set and stays 0, and paddingTop and the other root paddings
            // also stay 0, so the title bar starts at the dialog's top edge.
            params.horizontalMargin = DensityUtil.dpToPx(context, 12);
            params.dimAmount = 0.3f;
            params.messageBackgroundColor = Color.WHITE;
            params.messageTextColor = 0xff3b3b3b;
            params.leftButtonBackground = StateDrawableUtils.createPressedColorDrawable(0, 0x1a000000);
            params.leftButtonTextColor = 0xff4995f3;
            params.rightButtonBackground = StateDrawableUtils.createPressedColorDrawable(0, 0x1a000000);
            params.rightButtonTextColor = 0xff4995f3;
            params.titleBackgroundColor = Color.WHITE;
            params.titleDividerColor = 0xff4995f3;
            params.titleColor = 0xff4995f3;
            return params;
        }
    }
}
