/*
 * Builds an Android dialog body from a MessageParams object. The body is a vertical stack of an
 * optional message, an optional scrollable list and an optional row of buttons, and each section
 * appears only when its fields are set. createContentView is the entry point and passes the same
 * params to addMessage, addList and addButtons. ItemAdapter and ItemViewHolder draw the default
 * list rows from params.items, using the params colours and selectedIndex.
 * MessageParams.createList gives a preset for a white list dialog, and showDialog reuses an open
 * dialog for the same key before creating a new one.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;
import androidx.core.widget.ImageViewCompat;

import com.util.library.DensityUtil;
import com.util.library.DisplayUtil;
import com.util.library.Layouts;
import com.util.library.StateDrawableUtils;
import com.util.library.ViewIds;
import com.util.library.ViewUtils;

import java.util.List;

public class MessageDialog2  extends BaseDialog {

    public MessageDialog2(Context context, MessageParams params) {
        super(context, params);
    }

    @Override
    protected View createContentView(final Context context, Params params) {
        // The cast needs the params handed to the base class to be a MessageParams, which the only
        // constructor here guarantees.
        MessageParams messageParams = (MessageParams) params;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // The outer padding comes from params, while each section adds its own margins on top of
        // it.
        layout.setPadding(messageParams.paddingLeft, messageParams.paddingTop, messageParams.paddingRight, messageParams.paddingBottom);
        //message
        if (messageParams.message != null) {
            // The sections are added in this order, so the message always sits above the list and
            // the list above the buttons.
            addMessage(context, messageParams, layout);
        }
        //list
        if (messageParams.items != null || messageParams.adapter != null) {
            addList(context, messageParams, layout);
        }
        //OK and Cancel buttons
        if (messageParams.positiveText != null || messageParams.negativeText != null) {
            addButtons(context, messageParams, layout);
        }

        return layout;

    }

    /**
     * Adds the message as a TextView sized in raw pixels, so messageTextSize must already be in
     * px, as createList does with sp2px.
     */
    public void addMessage(Context context, final MessageParams params, LinearLayout layout) {
        TextView textView = new TextView(context);
        textView.setTextColor(params.messageColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.messageTextSize);
        textView.setText(params.message);
        // Text longer than two lines is cut off and does not grow the dialog.
        textView.setMaxLines(2);
        if (params.messageTypeface != null) {
            textView.setTypeface(params.messageTypeface);
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // This gives 24dp of space above and on both sides, but only 12dp below, so the message
        // sits closer to the list or buttons that follow it.
        lp.topMargin = DensityUtil.dp2px(context, 24);
        lp.rightMargin = lp.leftMargin = DensityUtil.dp2px(context, 24);
        lp.bottomMargin = DensityUtil.dp2px(context, 12);
        layout.addView(textView, lp);
    }

    /**
     * Builds a right-aligned row that is 36dp high and holds up to two text buttons, each at least
     * 64dp wide with 8dp of side padding.
     */
    private void addButtons(Context context, final MessageParams params, LinearLayout layout) {

        int itemHeight = DensityUtil.dp2px(getContext(), 36);
        int buttonPadding = DensityUtil.dp2px(getContext(), 8);
        int itemPadding = DensityUtil.dp2px(getContext(), 8);
        int buttonMinWidth = DensityUtil.dp2px(getContext(), 64);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setPadding(itemPadding, 0, 0, 0);
        // Right gravity pushes the buttons to the end of the row, and the 8dp left padding only
        // matters when the buttons fill the row.
        buttonLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
        lparams.topMargin = lparams.bottomMargin = itemPadding;
        layout.addView(buttonLayout, lparams);
        // The negative button is added first, so it is placed to the left of the positive button.
        if (params.negativeText != null) {
            TextView negativeButton = new TextView(context);
            negativeButton.setTextColor(params.negativeTextColor);
            negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            negativeButton.setText(params.negativeText);
            negativeButton.setText(params.allCaps ? params.negativeText.toUpperCase() : params.negativeText);
            negativeButton.setSingleLine();
            negativeButton.setGravity(Gravity.CENTER);
            if (params.buttonTypeface != null) {
                negativeButton.setTypeface(params.buttonTypeface);
            }
            negativeButton.setPadding(buttonPadding, 0, buttonPadding, 0);
            negativeButton.setMinWidth(buttonMinWidth);
            ViewUtils.setBackground(negativeButton, params.negativeBackground);
            // A supplied listener replaces the default dismiss, so that listener must call dismiss
            // itself if the dialog should close.
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (params.negativeListener != null) {
                        params.negativeListener.onClick(MessageDialog2.this, DialogInterface.BUTTON_NEGATIVE);
                    } else {
                        dismiss();
                    }

                }
            });
            LinearLayout.LayoutParams lpsub = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Each button keeps an 8dp right margin, which also holds the last button 8dp away
            // from the row's right edge.
            lpsub.rightMargin = itemPadding;
            buttonLayout.addView(negativeButton, lpsub);
        }

        if (params.positiveText != null) {
            TextView okButton = new TextView(context);
            okButton.setTextColor(params.positiveTextColor);
            okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.buttonTextSize);
            okButton.setText(params.positiveText);
            okButton.setSingleLine();
            if (params.buttonTypeface != null) {
                okButton.setTypeface(params.buttonTypeface);
            }
            okButton.setText(params.allCaps ? params.positiveText.toUpperCase() : params.positiveText);
            okButton.setPadding(buttonPadding, 0, buttonPadding, 0);
            okButton.setGravity(Gravity.CENTER);
            okButton.setMinWidth(buttonMinWidth);
            ViewUtils.setBackground(okButton, params.positiveBackground);
            // This is the same rule as the negative button: only the positive listener runs when
            // one is set, and otherwise the dialog is dismissed.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (params.positiveListener != null) {
                        params.positiveListener.onClick(MessageDialog2.this, DialogInterface.BUTTON_POSITIVE);
                    } else {
                        dismiss();
                    }

                }
            });
            LinearLayout.LayoutParams lpsub = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lpsub.rightMargin = itemPadding;
            buttonLayout.addView(okButton, lpsub);
        }
    }

    /**
     * Adds a ListView whose height is estimated from its rows. It is capped at a share of the
     * screen, and a shorter list wraps its content instead.
     */
    private void addList(Context context, final MessageParams params, LinearLayout layout) {
        ListView listview = new ListView(context);
        // A colour of 0 means no divider at all, and Color.TRANSPARENT is also 0, so createList's
        // default hides the dividers as well.
        if (params.dividerColor == 0) {
            listview.setDivider(null);
            listview.setDividerHeight(0);
        } else {
            listview.setDivider(new ColorDrawable(params.dividerColor));
            listview.setDividerHeight(1);
        }
        // The default adapter is stored back into params, so a later dialog built from the same
        // params object reuses this adapter.
        if (params.adapter == null) {
            params.adapter = new ItemAdapter(context, params);
        }

        listview.setAdapter(params.adapter);
        // With a transparent selector, the press feedback comes only from the row background that
        // ItemAdapter.styleView sets.
        listview.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        listview.setCacheColorHint(0);
        listview.setOnItemClickListener(params.itemClickListener);
        listview.setOnItemLongClickListener(params.itemLongClickListener);
        // The default -1, or any index outside the adapter's range, skips scrolling to a selected
        // row.
        if (params.selectedIndex >= 0 && params.selectedIndex < params.adapter.getCount()) {
            listview.setSelection(params.selectedIndex);
        }
        // Row 0 is built only when the adapter has items; an empty list just wraps its content.
        int listViewHeight = 0;
        if (params.adapter.getCount() > 0) {
            // Only row 0 is measured, with an unspecified spec and a null parent, and its height
            // is taken for every row. For example, 30 rows of 48px each estimate to 1440px.
            View view = params.adapter.getView(0, null, null);
            view.measure(0, 0);
            listViewHeight = view.getMeasuredHeight() * params.adapter.getCount();
        }
        // The cap is two thirds of the screen height in portrait and half in landscape. For
        // example, a 1920px portrait screen gives 1920*2/3 = 1280px.
        int maxHeight = DisplayUtil.getScreenHeight(getContext()) * 2
                / ((DisplayUtil.isLandscape(getContext())) ? 4 : 3);
        // Only an estimate at or above the cap fixes the height, so 1440 becomes 1280. A smaller
        // estimate wraps the content instead of using the measured number.
        if (listViewHeight >= maxHeight) {
            listViewHeight = maxHeight;
        } else {
            listViewHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, listViewHeight);

        lparams.topMargin = DensityUtil.dp2px(context, 8);
        lparams.leftMargin = 0;
        lparams.rightMargin = 0;
        lparams.bottomMargin = lparams.topMargin;
        layout.addView(listview, lparams);
    }

    /**
     * Looks up an open dialog by params.buildKey(activity) and creates a new one only when none is
     * found, so repeated calls with the same key show the same dialog.
     */
    public static void showDialog(Activity activity, MessageParams params) {
        // Nothing is shown for an activity that is finishing.
        if (activity.isFinishing())
            return;
        //reuse the dialog already open for this key
        BaseDialog dialog = openDialogs.get(params.buildKey(activity));
        if (dialog == null) {
            dialog = new MessageDialog2(activity, params);
        }

        dialog.show();
    }

    /**
     * Default adapter for params.items. Each row gets a text view and an optional icon on one
     * side, and the row at params.selectedIndex is drawn as selected.
     */
    public static class ItemAdapter extends BaseAdapter {
        protected final Context context;
        protected MessageParams params;
        protected int pressedColor;

        public ItemAdapter(Context context, MessageParams params) {
            this.context = context;
            this.params = params;
            // The press colour comes from the first non-zero colour among accent, positive text,
            // negative text and message, with black as the last fallback.
            int color = params.accentColor;
            if (color == 0) color = params.positiveTextColor;
            if (color == 0) color = params.negativeTextColor;
            if (color == 0) color = params.messageColor;
            if (color == 0) color = 0xFF000000;
            // Keeps the chosen RGB and sets the alpha to 0x1A. For example, the accent 0xFF1A9EF1
            // from createList becomes 0x1A1A9EF1, which matches that preset's button press colour.
            this.pressedColor = Color.argb(0x1A, Color.red(color), Color.green(color), Color.blue(color));
        }

        @Override
        public int getCount() {
            // A null items list counts as empty, so addList skips measuring and lets the list
            // wrap.
            return params.items != null ? params.items.size() : 0;
        }

        @Override
        public String getItem(int index) {
            return params.items.get(index);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewgroup) {
            ItemViewHolder holder;
            // Styling depends only on params, so it runs once for each newly inflated row.
            // Recycled rows keep their holder in the view tag and are only rebound.
            if (convertView == null) {
                convertView = LayoutInflater.from(context)
                        .inflate(Layouts.dialogListItem, null);
                holder = new ItemViewHolder(convertView, params);
                styleView(holder, pressedColor);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }
            bindView(holder, position);
            return convertView;
        }

        /**
         * Applies the fixed look of a row. It sets the icon tint, a text colour that changes from
         * itemColor to accentColor when the row is selected, the text size in px, and a row
         * background that is transparent normally and pressedColor when pressed.
         */
        protected void styleView(ItemViewHolder holder, int pressedColor) {
            //icon
            if (params.itemIconRes != 0) {
                // iconSide 0 uses the left icon and any other value uses the right one. Only the
                // chosen view is made visible here.
                ImageView iconView = (params.iconSide == 0)
                        ? holder.getLeftIconView()
                        : holder.getRightIconView();
                // The unselected icon colour is itemColor with its alpha replaced by
                // (int)(255*0.6) = 153. For example, 0xFF666666 becomes 0x99666666.
                int iconColor = ColorUtils.setAlphaComponent(params.itemColor, (int) (0xFF * 0.6));
                iconView.setImageResource(params.itemIconRes);
                ImageViewCompat.setImageTintList(iconView, StateDrawableUtils.createSelectedColorList(iconColor, params.accentColor));
                iconView.setVisibility(View.VISIBLE);
            }

            //text
            holder.getTextView().setTextColor(StateDrawableUtils.createSelectedColorList(
                    params.itemColor,
                    params.accentColor
            ));
            holder.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, params.itemTextSize);

            //item background
            ViewUtils.setBackground(holder.getItemView(),
                    StateDrawableUtils.createPressedColorDrawable(
                            Color.TRANSPARENT,   //normal
                            pressedColor   //pressed
                    )
            );
        }

        /**
         * Runs on every getView call and marks the row selected only when its position equals
         * selectedIndex, so the default -1 selects nothing.
         */
        protected void bindView(ItemViewHolder holder, int position) {
            boolean isSelected = (position == params.selectedIndex);
            // Both icons get the selected state because either one may be the visible icon,
            // depending on iconSide.
            holder.getLeftIconView().setSelected(isSelected);
            holder.getRightIconView().setSelected(isSelected);
            holder.getTextView().setSelected(isSelected);

            holder.getTextView().setText(getItem(position));
        }

    }

    /**
     * Caches the row's icon and text views, found once by id when the row view is inflated.
     */
    public static class ItemViewHolder {
        private final View itemView;
        private final MessageParams params;

        private final ImageView leftIconView;
        private final ImageView rightIconView;
        private final TextView textView;

        public ItemViewHolder(View convertView, MessageParams params) {
            this.params = params;
            this.itemView = convertView;

            this.leftIconView = convertView.findViewById(ViewIds.itemLeftIcon);
            this.rightIconView = convertView.findViewById(ViewIds.itemRightIcon);
            this.textView = convertView.findViewById(ViewIds.itemText);

            // Single-line mode is set when the holder is created, so it applies to every row,
            // including recycled ones.
            this.textView.setSingleLine(params.singleLine);
        }

        public View getItemView() {
            return itemView;
        }

        public ImageView getLeftIconView() {
            return leftIconView;
        }

        public ImageView getRightIconView() {
            return rightIconView;
        }

        public TextView getTextView() {
            return textView;
        }
    }

    /**
     * Holds every setting the dialog body reads. Each text size is in pixels, and a colour of 0 is
     * treated as unset by ItemAdapter's fallback chain and as no divider by addList.
     */
    public static class MessageParams extends Params {
        //message
        public String message;
        public Typeface messageTypeface;
        public int dividerColor;
        public int messageTextSize;
        public int messageColor;

        public boolean singleLine;
        //button
        public String positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public int positiveTextColor;
        public Drawable positiveBackground;
        public String negativeText;
        public DialogInterface.OnClickListener negativeListener;
        public int negativeTextColor;

        public Typeface buttonTypeface;
        public Drawable negativeBackground;
        public float buttonTextSize;

        //list
        public List<String> items;
        public BaseAdapter adapter;
        public AdapterView.OnItemClickListener itemClickListener;
        public AdapterView.OnItemLongClickListener itemLongClickListener;
        /**
         * -1 means no row is selected or scrolled to.
         */
        public int selectedIndex = -1;
        public int itemTextSize;
        public int itemIconRes;
        public int itemColor;
        /**
         * 0 puts the item icon on the left, and any other value puts it on the right.
         */
        public int iconSide;
        /**
         * Tints the selected row's text and icon, and it is also the first choice for the row
         * press colour.
         */
        public int accentColor;

        /**
         * Preset for a list dialog. Its text sizes are converted from sp to px, buttons and the
         * accent share the colour 0xFF1A9EF1, and the dialog can be cancelled by back or by an
         * outside touch.
         */
        public static MessageParams createList(Context context, List<String> items) {
            MessageParams params = new MessageParams();
            params.width = -10;
            params.items = items;
            params.height = -2;
            params.messageTextSize = DensityUtil.sp2px(context, 20);
            params.itemTextSize = DensityUtil.sp2px(context, 16);
            params.buttonTextSize = DensityUtil.sp2px(context, 14);

            params.buttonTypeface = params.messageTypeface = Typeface.create("sans-serif-medium", Typeface.NORMAL);
            params.background = new ColorDrawable(Color.WHITE);
            params.dividerColor = Color.TRANSPARENT;
            params.itemColor = 0xFF666666;
            params.accentColor = 0xFF1A9EF1;
            params.cancelable = true;
            params.cancelOnTouchOutside = true;
            params.singleLine = true;
            params.dimAmount = 0.35f;
            params.negativeBackground = StateDrawableUtils.createPressedColorDrawable(
                    Color.TRANSPARENT, 0x1A1A9EF1);
            params.negativeTextColor = 0xFF1A9EF1;
            params.positiveBackground = StateDrawableUtils.createPressedColorDrawable(
                    Color.TRANSPARENT, 0x1A1A9EF1);
            params.positiveTextColor = 0xFF1A9EF1;
            params.messageColor = Color.BLACK;
            return params;
        }

        /**
         * Defaults for every instance: button labels are upper-cased in addButtons, and touchable
         * starts as true.
         */
        public MessageParams() {
            allCaps = true;
            touchable = true;
        }
    }
}
