/*
 * Shows a placeholder view instead of the list whenever the adapter has no items, on top of the
 * fast-scroll behaviour it inherits. An adapter observer rechecks the item count on full changes,
 * insertions and removals. setAdapter moves that observer from the previous adapter to the new
 * one.
 */
package com.prisario.gallery.view.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GalleryRecyclerView extends FastBarRecyclerView {
    private View emptyView;
    /**
     * Only callbacks that can change the item count are handled; range updates and moves leave the
     * count as it was.
     */
    private final RecyclerView.AdapterDataObserver adapterDataObserver = new RecyclerView.AdapterDataObserver() {
        public void onChanged() {
            updateEmptyView();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyView();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyView();
        }
    };

    public GalleryRecyclerView(Context context) {
        super(context);
    }

    public GalleryRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GalleryRecyclerView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    /**
     * Does nothing until both a placeholder and an adapter exist. The list sets itself GONE when
     * empty, so the two views never show together.
     */
    private void updateEmptyView() {
        if (this.emptyView != null && getAdapter() != null) {
            boolean empty = getAdapter().getItemCount() == 0;
            this.emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            setVisibility(empty ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // Unregistering first stops the replaced adapter from toggling visibility.
        RecyclerView.Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(this.adapterDataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(this.adapterDataObserver);
        }
        updateEmptyView();
    }

    /**
     * Applies the current state at once; without an adapter, setAdapter applies it later.
     */
    public void setEmptyView(View view) {
        this.emptyView = view;
        updateEmptyView();
    }
}
