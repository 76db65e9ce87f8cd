package com.prisario.gallery.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prisario.gallery.view.recyclerview.GalleryRecyclerView;

import photo.database.ImageCursorReader;

/**
 * Pull-to-refresh around a gallery list that may sit deeper than its direct child. A pull re-reads
 * the media store, whose change event makes the pages reload; the spinner stops on its own after a
 * second, or earlier when a page calls setRefreshing(false). Pulling is off in select mode.
 */
public class AutoRefreshLayout extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener {
    private GalleryRecyclerView recyclerView;
    private final Runnable stopRefreshing = () -> setRefreshing(false);

    public AutoRefreshLayout(Context context) {
        this(context, null);
    }

    public AutoRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnRefreshListener(this);
    }

    public void setRecyclerView(GalleryRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void attachRecyclerView(GalleryRecyclerView recyclerView) {
        setRecyclerView(recyclerView);
    }

    public void setTargetRecyclerView(GalleryRecyclerView recyclerView) {
        setRecyclerView(recyclerView);
    }

    public void setSelectModel(boolean selectMode) {
        setEnabled(!selectMode);
    }

    @Override
    public boolean canChildScrollUp() {
        if (recyclerView != null) {
            return recyclerView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    @Override
    public void onRefresh() {
        ImageCursorReader.getInstance().refresh();
        removeCallbacks(stopRefreshing);
        postDelayed(stopRefreshing, 1000);
    }
}
