/*
 * Builds a vertical dialog body from ContentParams: an optional title, message and caller-supplied
 * view, followed by a right-aligned row of up to three text buttons. createContentView is called
 * from the BaseDialog constructor and adds each part only when its field is non-null, always in
 * that fixed order. showDialog and obtain first look up the shared open-dialog map by the params
 * key, and build a new dialog only when none is registered. ContentParams.create supplies the
 * default sizes and colours and a 90% width.
 */
package com.lb.library.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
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
import com.util.library.ViewUtils;

public class ContentDialog extends BaseDialog {

    public ContentDialog(Context context, ContentParams params) {
        super(context, params);
    }

    /**
     * Returns the dialog registered under this key, or a new one, without showing it. A new dialog
     * registers itself in the constructor, so a second call with the same params returns the same
     * instance until it is dismissed.
     */
    public static BaseDialog obtain(Activity activity, ContentParams params) {
        BaseDialog dialog = openDialogs.get(params.buildKey(activity));
        if (dialog == null) dialog = new ContentDialog(activity, params);
        return dialog;
    }

    /**
     * Adds a horizontal row 36dp high, with 8dp above and below, whose children are pushed to the
     * right edge. Buttons are added first, second, third from left to right, each only when its
     * text is non-null. Each has an 8dp right margin and a 64dp minimum width.
     */
    private void addButtons(Context context, final ContentParams params, LinearLayout layout) {

        final int buttonHeight = DensityUtil.dpToPx(getContext(), 36);
        final int buttonPaddingHorizontal = DensityUtil.dpToPx(getContext(), 8);
        final int buttonPaddingVertical = DensityUtil.dpToPx(getContext(), 8);
        final int buttonMinWidth = DensityUtil.dpToPx(getContext(), 64);

        LinearLayout buttonsRootLayout = new LinearLayout(context);
        buttonsRootLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Only the left side gets padding (8dp); the rightmost button sits 8dp from the row's end
        // through its own right margin.
        buttonsRootLayout.setPadding(buttonPaddingVertical, 0, 0, 0);
        buttonsRootLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, buttonHeight);
        params2.topMargin = buttonPaddingVertical;
        params2.bottomMargin = buttonPaddingVertical;
        layout.addView(buttonsRootLayout, params2);

        if (params.firstButtonText != null) {
            TextView button = new TextView(context);
            button.setTextColor(params.firstButtonTextColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            button.setText(params.firstButtonText);
            // With allCaps, which ContentParams sets to true by default, the label is upper-cased
            // using the default locale.
            button.setText(params.allCaps ? params.firstButtonText.toUpperCase() : params.firstButtonText);
            button.setSingleLine();
            button.setGravity(Gravity.CENTER);
            if (params.buttonTypeface != null) {
                button.setTypeface(params.buttonTypeface);
            }
            button.setPadding(buttonPaddingHorizontal, 0, buttonPaddingHorizontal, 0);
            button.setMinWidth(buttonMinWidth);
            ViewUtils.setBackground(button, params.firstButtonBackground);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Without a listener the button simply dismisses. With one, the listener is
                    // handed BUTTON_NEGATIVE and must dismiss the dialog itself if it wants to.
                    if (params.firstButtonListener != null) {
                        params.firstButtonListener.onClick(ContentDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dismiss();
                    }
                }
            });

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.rightMargin = buttonPaddingVertical;
            buttonsRootLayout.addView(button, lp);
        }

        if (params.secondButtonText != null) {
            TextView button = new TextView(context);
            button.setTextColor(params.secondButtonTextColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            button.setText(params.allCaps ? params.secondButtonText.toUpperCase() : params.secondButtonText);
            button.setSingleLine();
            if (params.buttonTypeface != null) {
                button.setTypeface(params.buttonTypeface);
            }
            button.setPadding(buttonPaddingHorizontal, 0, buttonPaddingHorizontal, 0);
            button.setMinWidth(buttonMinWidth);
            button.setGravity(Gravity.CENTER);
            ViewUtils.setBackground(button, params.secondButtonBackground);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (params.secondButtonListener != null) {
                        // The second button reports BUTTON_NEUTRAL and falls back to dismissing
                        // when no listener is set.
                        params.secondButtonListener.onClick(ContentDialog.this, DialogInterface.BUTTON_NEUTRAL);
                    } else {
                        dismiss();
                    }
                }
            });

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.rightMargin = buttonPaddingVertical;
            buttonsRootLayout.addView(button, lp);
        }

        if (params.thirdButtonText != null) {
            TextView button = new TextView(context);
            button.setTextColor(params.thirdButtonTextColor);
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            button.setText(params.thirdButtonText);
            button.setSingleLine();
            if (params.buttonTypeface != null) {
                button.setTypeface(params.buttonTypeface);
            }
            button.setText(params.allCaps ? params.thirdButtonText.toUpperCase() : params.thirdButtonText);
            button.setPadding(buttonPaddingHorizontal, 0, buttonPaddingHorizontal, 0);
            button.setGravity(Gravity.CENTER);
            button.setMinWidth(buttonMinWidth);
            ViewUtils.setBackground(button, params.thirdButtonBackground);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (params.thirdButtonListener != null) {
                        // The third button reports BUTTON_POSITIVE; like the others, it dismisses
                        // only when no listener is set.
                        params.thirdButtonListener.onClick(ContentDialog.this, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dismiss();
                    }
                }
            });

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
            lp.rightMargin = buttonPaddingVertical;
            buttonsRootLayout.addView(button, lp);
        }
    }

    private void addCustomView(Context context, ContentParams params, LinearLayout layout) {
        // The custom view spans the width minus 24dp on each side, with no top margin and a 24dp
        // bottom margin, matching the message text's spacing.
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.topMargin = 0;
        int horizontalPadding = DensityUtil.dpToPx(context, 24);
        params2.leftMargin = params2.rightMargin = horizontalPadding;
        params2.bottomMargin = horizontalPadding;
        layout.addView(params.customView, params2);
    }

    private void addMessage(Context context, ContentParams params, LinearLayout layout) {
        TextView messageTv = new TextView(context);
        messageTv.setTextColor(params.messageColor);
        messageTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.messageTextSize);
        messageTv.setText(params.message);
        // Line spacing is 1.2 times the normal line height, with no extra fixed amount.
        messageTv.setLineSpacing(0, 1.2f);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.topMargin = 0;
        int horizontalPadding = DensityUtil.dpToPx(context, 24);
        params2.leftMargin = params2.rightMargin = horizontalPadding;
        params2.bottomMargin = horizontalPadding;
        layout.addView(messageTv, params2);
    }

    public static void showDialog(Activity activity, ContentParams params) {
        // Skips finishing activities. Otherwise it shows the dialog registered for this key, or
        // creates one, which registers itself, so repeated calls with the same params show one
        // dialog rather than stacking copies.
        if (activity.isFinishing()) return;
        BaseDialog dialog = openDialogs.get(params.buildKey(activity));
        if(null == dialog) dialog = new ContentDialog(activity, params);
        dialog.show();
    }

    @Override
    protected View createContentView(Context context, BaseDialog.Params pms) {
        // The cast requires ContentParams, which the constructor's parameter type guarantees.
        ContentParams params = (ContentParams) pms;
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        // Root padding comes from the params. ContentParams.create sets only the 24dp top padding,
        // so the other sides default to 0.
        rootLayout.setPadding(params.paddingLeft, params.paddingTop, params.paddingRight, params.paddingBottom);

        if (params.title != null) {
            addTitle(context, params, rootLayout);
        }
        if (params.message != null) {
            addMessage(context, params, rootLayout);
        }
        if (params.customView != null) {
            // A View can have only one parent, so a custom view still attached to an earlier
            // layout is detached before being added here; addView would otherwise throw.
            if (params.customView.getParent() != null) {
                ((ViewGroup) params.customView.getParent()).removeView(params.customView);
            }
            addCustomView(context, params, rootLayout);
        }
        // The button row is added when at least one of the three labels is set. With no labels
        // there are no buttons, and the dialog closes only by cancelling or from code.
        if (params.firstButtonText != null || params.secondButtonText != null || params.thirdButtonText != null) {
            addButtons(context, params, rootLayout);
        }

        return rootLayout;
    }

    public void addTitle(Context context, ContentParams params, LinearLayout layout) {
        TextView titleTv = new TextView(context);
        titleTv.setTextColor(params.titleColor);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.titleTextSize);
        titleTv.setText(params.title);
        // Titles longer than two lines are cut off. The title has 24dp side margins and a 20dp gap
        // below it.
        titleTv.setMaxLines(2);
        if (params.titleTypeface != null) {
            titleTv.setTypeface(params.titleTypeface);
        }
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.topMargin = 0;
        int horizontalPadding = DensityUtil.dpToPx(context, 24);
        params2.leftMargin = params2.rightMargin = horizontalPadding;
        params2.bottomMargin = DensityUtil.dpToPx(context, 20);
        layout.addView(titleTv, params2);
    }

    public static class ContentParams extends Params {
        public String title, message, firstButtonText, secondButtonText, thirdButtonText;
        public int titleColor, messageColor, firstButtonTextColor, secondButtonTextColor, thirdButtonTextColor;
        public int titleTextSize;
        public float messageTextSize, buttonTextSize;
        public DialogInterface.OnClickListener firstButtonListener, secondButtonListener, thirdButtonListener;
        public Drawable firstButtonBackground, secondButtonBackground, thirdButtonBackground;
        public View customView;
        public Typeface buttonTypeface, titleTypeface;

        public static ContentParams create(Context context) {
            ContentParams params = new ContentParams();
            params.paddingTop = DensityUtil.dpToPx(context, 24);
            // -10 is the BaseDialog marker for 90% of the screen width, recomputed on
            // configuration changes.
            params.width = -10;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.background = new ColorDrawable(Color.WHITE);
            params.cancelable = true;
            // Text sizes are converted to pixels here because the views apply them with
            // COMPLEX_UNIT_PX.
            params.titleTextSize = DensityUtil.spToPx(context, 20);
            params.messageTextSize = DensityUtil.spToPx(context, 16);
            params.buttonTextSize = DensityUtil.spToPx(context, 14);
            // One typeface instance serves both the title and the buttons.
            params.buttonTypeface = params.titleTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            params.cancelOnTouchOutside = true;
            params.dimAmount = 0.35f;
            params.messageColor = 0xff666666;
            params.firstButtonBackground = StateDrawableUtils.createPressedColorDrawable(0, 0x1a1a9ef1);
            params.firstButtonTextColor = 0xff1a9ef1;
            params.secondButtonBackground = StateDrawableUtils.createPressedColorDrawable(0, 0x1a1a9ef1);
            params.secondButtonTextColor = 0xff1a9ef1;
            params.thirdButtonBackground = StateDrawableUtils.createPressedColorDrawable(0, 0x1a1a9ef1);
            params.thirdButtonTextColor = 0xff1a9ef1;
            params.titleColor = 0xff000000;
            return params;
        }

        public ContentParams() {
            // Button labels are upper-cased by default; set allCaps to false after construction to
            // keep them as written.
            allCaps = true;
            touchable = true;
        }

        /**
         * Mixes the identity-based Object hash with the text, colour and custom-view fields.
         * buildKey uses this hash through toString when no tag is set, so two separate params
         * objects normally get different keys even with equal content. The key is cached at its
         * first buildKey call, so later field edits do not change it.
         */
        @Override
        public int hashCode() {
            int prime = 31;
            int result = super.hashCode();
            result = prime * result + ((message == null) ? 0 : message.hashCode());
            result = prime * result + (messageColor);
            result = prime * result + ((firstButtonText == null) ? 0 : firstButtonText.hashCode());
            result = prime * result + ((secondButtonText == null) ? 0 : secondButtonText.hashCode());
            result = prime * result + ((customView == null) ? 0 : customView.hashCode());
            result = prime * result + (firstButtonTextColor);
            result = prime * result + (secondButtonTextColor);
            result = prime * result + ((thirdButtonText == null) ? 0 : thirdButtonText.hashCode());
            result = prime * result + (thirdButtonTextColor);
            result = prime * result + ((title == null) ? 0 : title.hashCode());
            result = prime * result + (titleColor);
            return result;
        }
    }
}
