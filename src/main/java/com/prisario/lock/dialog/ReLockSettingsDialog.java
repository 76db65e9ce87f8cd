/*
 * Shows a popup list of re-lock options, placed below an anchor view and against the right edge of
 * the screen, and reports the user's pick. The option strings come from the constructor. The
 * current choice is not stored here; it is read from a SelectionProvider on every bind and click,
 * and the pick is passed to ItemClickListener. A click redraws the old and new rows so the check
 * moves, then the popup closes after a short delay. Each show builds a fresh content view and
 * adapter.
 */
package com.prisario.lock.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.util.library.DisplayUtil;
import com.lb.library.thread.TokenHandler;

import java.util.List;

import tool.app.safe.applocker.R;

public class ReLockSettingsDialog {
    private final Context context;
    private final PopupWindow popup;
    /**
     * Kept by reference; the adapter reads it for the row count and titles.
     */
    private final List<String> items;
    private ReLockAdapter adapter;
    private SelectionProvider selectionProvider;
    private ItemClickListener itemClickListener;
    private DismissListener dismissListener;

    public ReLockSettingsDialog(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        this.popup = new PopupWindow(context);
        // Focusable and outside-touchable, so a tap outside the popup closes it.
        this.popup.setFocusable(true);
        this.popup.setBackgroundDrawable(new ColorDrawable(0));
        this.popup.setOutsideTouchable(true);
        this.popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });
        this.popup.setWidth(-2);
        this.popup.setHeight(-2);
    }

    @SuppressLint("InflateParams")
    private View createContentView() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_re_lock_settings, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ReLockAdapter();
        recyclerView.setAdapter(adapter);
        return view;
    }

    public int getGravity() {
        return Gravity.TOP | Gravity.START;
    }

    /**
     * Gives the screen position of the anchor's bottom-right corner. For example, an anchor at
     * (100, 200) of size 48 by 48 gives (148, 248); show uses only the y value.
     */
    public int[] getAnchorLocation(View anchorView) {
        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);
        location[0] += anchorView.getWidth();
        location[1] += anchorView.getHeight();
        return location;
    }

    public void setSelectionProvider(SelectionProvider provider) {
        this.selectionProvider = provider;
    }

    public void setOnItemSelectedListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void show(View anchorView) {
        View contentView = createContentView();
        contentView.setSystemUiVisibility(5890);
        popup.setContentView(contentView);
        int[] location = getAnchorLocation(anchorView);
        // Measured without limits so the content's natural size is known before the popup opens;
        // layout then makes getWidth return that size.
        contentView.measure(android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED), android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED));
        contentView.layout(0, 0, contentView.getMeasuredWidth(), contentView.getMeasuredHeight());
        // aligned to the right edge of the screen, just below the anchor
        popup.showAtLocation(anchorView, getGravity(), DisplayUtil.getScreenWidth(context) - contentView.getWidth(), location[1]);
    }

    public interface ItemClickListener {
        void onItemSelected(int position);
    }

    public interface SelectionProvider {
        int getSelectedPosition();
    }

    public interface DismissListener {
        void onDismiss();
    }

    public class ReLockViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView titleView;
        private final AppCompatImageView checkView;

        public ReLockViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            this.titleView = view.findViewById(R.id.title);
            this.checkView = view.findViewById(R.id.check);
        }

        public void bind(String title) {
            titleView.setText(title);
            // The check shows only when the provider's position equals this row's position; with
            // no provider, no row is checked.
            checkView.setSelected(selectionProvider != null && selectionProvider.getSelectedPosition() == getAdapterPosition());
        }

        @Override
        public void onClick(View view) {
            if (adapter != null) {
                // The listener may change what the provider returns, so the old position is
                // captured first and both the old and new rows are redrawn.
                int previousPosition = selectionProvider.getSelectedPosition();
                if (itemClickListener != null) {
                    itemClickListener.onItemSelected(getAdapterPosition());
                }
                adapter.notifyItemChanged(previousPosition);
                adapter.notifyItemChanged(getAdapterPosition());
            }
            // Closing waits 300 ms after the tap, so the check can be seen moving before the popup
            // goes away.
            TokenHandler.postDelayed("DismissReLockSettingsDialog", new Runnable() {
                @Override
                public void run() {
                    popup.dismiss();
                }
            }, 300L);
        }
    }

    public class ReLockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only binds the holder type that this adapter creates.
            if (holder instanceof ReLockViewHolder) {
                ((ReLockViewHolder) holder).bind(items.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_re_lock_settings, parent, false);
            return new ReLockViewHolder(view);
        }
    }
}
