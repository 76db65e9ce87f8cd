/*
 * A centered picker dialog that lays out 16 wallpaper thumbnails in a four-column grid and reports
 * the name of the tapped one. The adapter binds entry i of THUMB_IDS and THUMB_NAMES together, and
 * each holder shows a marker when its name equals the selectedColor given at construction. Tapping
 * a thumbnail passes its name to the OnColorSelectListener, if one is set, and then dismisses the
 * dialog. The close button only dismisses. The listener is read at tap time, so it can be set any
 * time before a tap.
 */
package com.prisario.lock.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.util.library.DisplayUtil;

import tool.app.safe.applocker.R;

public class ColorBackgroundDialog implements View.OnClickListener {

    /**
     * Parallel to THUMB_IDS, so both arrays must keep the same length and order. For example,
     * position 2 binds wallpaper_thumb_0003 with the name "0003".
     */
    private static final String[] THUMB_NAMES = {
            "0001",
            "0002",
            "0003",
            "0004",
            "0005",
            "0006",
            "0007",
            "0008",
            "0009",
            "0010",
            "0011",
            "0012",
            "0013",
            "0014",
            "0015",
            "0016",
    };

    /**
     * Its length sets the item count, so a longer THUMB_NAMES would have extra names never shown.
     */
    private static final int[] THUMB_IDS = {
            R.drawable.wallpaper_thumb_0001,
            R.drawable.wallpaper_thumb_0002,
            R.drawable.wallpaper_thumb_0003,
            R.drawable.wallpaper_thumb_0004,
            R.drawable.wallpaper_thumb_0005,
            R.drawable.wallpaper_thumb_0006,
            R.drawable.wallpaper_thumb_0007,
            R.drawable.wallpaper_thumb_0008,
            R.drawable.wallpaper_thumb_0009,
            R.drawable.wallpaper_thumb_0010,
            R.drawable.wallpaper_thumb_0011,
            R.drawable.wallpaper_thumb_0012,
            R.drawable.wallpaper_thumb_0013,
            R.drawable.wallpaper_thumb_0014,
            R.drawable.wallpaper_thumb_0015,
            R.drawable.wallpaper_thumb_0016,
    };

    private final Activity activity;

    private final AlertDialog dialog;

    /**
     * Compared with each bound name. A value matching none, including null, leaves every marker
     * hidden, because equals(null) is false.
     */
    private final String selectedColor;

    private OnColorSelectListener listener;

    @SuppressLint("InflateParams")
    public ColorBackgroundDialog(Activity activity, String selectedColor) {
        this.activity = activity;
        this.selectedColor = selectedColor;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(createContentView());
        dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    @SuppressLint("InflateParams")
    private View createContentView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_color_background, null);

        // The close button uses this dialog's own onClick, which dismisses only while showing.
        view.findViewById(R.id.close).setOnClickListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        // Four columns make the 16 thumbnails fill four rows.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerView.setAdapter(new ColorAdapter());

        return view;
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setOnColorSelectListener(OnColorSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {

            WindowManager.LayoutParams lp = window.getAttributes();

            // The width is set after show at 90% of the screen width, so a 1080-pixel-wide screen
            // gives 972 pixels.
            lp.width = (int) (DisplayUtil.getScreenWidth(activity) * 0.9f);
            window.setAttributes(lp);
        }
    }

    public interface OnColorSelectListener {

        void onColorSelected(String color);
    }

    /**
     * Handles only the close button: thumbnail taps go to ColorViewHolder.onClick.
     */
    @Override
    public void onClick(View v) {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public class ColorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return THUMB_IDS.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // onCreateViewHolder always returns a ColorViewHolder, so this check passes for every
            // position.
            if (holder instanceof ColorViewHolder) {
                ((ColorViewHolder) holder).bind(THUMB_IDS[position], THUMB_NAMES[position]);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_color_background, parent, false);
            return new ColorViewHolder(view);
        }
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final AppCompatImageView imageView;

        private final View selectedView;

        /**
         * The name from the last bind, sent to the listener when this item is tapped.
         */
        private String color;

        public ColorViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(this);

            imageView = itemView.findViewById(R.id.image);
            selectedView = itemView.findViewById(R.id.selected);
        }

        public void bind(int res, String color) {
            this.color = color;
            imageView.setImageResource(res);

            // The marker is set again on every bind because holders are recycled, and a reused
            // holder would otherwise keep the previous item's visibility.
            selectedView.setVisibility(this.color.equals(selectedColor) ? View.VISIBLE : View.GONE);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onColorSelected(color);
            }

            // Dismisses even when no listener is set, so a tap without a listener still closes the
            // picker.
            dialog.dismiss();
        }
    }
}
