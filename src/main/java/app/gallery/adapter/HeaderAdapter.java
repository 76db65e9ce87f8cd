/*
 * A base RecyclerView adapter that can place one header view at position 0 ahead of the subclass's
 * data. Subclasses supply the data count, item holders and binding, all in data positions. This
 * class adds one to the count for the header, subtracts one from adapter positions before calling
 * bindItem, and never binds the header. When headerView is null, every position is an item and no
 * shift is applied. It also widens rows for grid layout managers.
 */
package app.gallery.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.util.List;

public abstract class HeaderAdapter extends RecyclerView.Adapter<HeaderAdapter.HeaderViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Null means no header.
     */
    private View headerView;

    protected abstract int getDataCount();

    @Override
    public int getItemCount() {
        // For example, 5 data items with a header gives 6 rows.
        return headerView == null ? getDataCount() : getDataCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView == null) {
            return TYPE_ITEM;
        }
        return position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    /**
     * Uses the holder's layout position. For example, layout position 3 with a header maps to data
     * index 2, and the header row itself maps to -1.
     */
    public int getDataPosition(HeaderViewHolder holder) {
        int actualPosition = holder.getLayoutPosition();
        return headerView != null ? actualPosition - 1 : actualPosition;
    }

    public abstract void bindItem(HeaderViewHolder holder, int position, List<Object> payloads);

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            // The header holder only wraps the supplied view, so there is nothing to bind.
            return;
        }
        // This overload passes null payloads, so bindItem implementations must accept null as well
        // as lists.
        bindItem(holder, headerView != null ? position - 1 : position, null);
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, int position, List<Object> payloads) {
        if (getItemViewType(position) == TYPE_HEADER) {
            return;
        }
        bindItem(holder, headerView != null ? position - 1 : position, payloads);
    }

    public abstract HeaderViewHolder createItemViewHolder(ViewGroup layoutInflater, int viewType);

    @Override
    public HeaderViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The header view is wrapped only when a header exists and the type asks for it. Every
        // other type goes to the subclass.
        return (headerView == null || viewType != TYPE_HEADER) ? createItemViewHolder(viewGroup, viewType) : new HeaderViewHolder(headerView);
    }

    @Override
    public void onViewAttachedToWindow(HeaderViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            StaggeredGridLayoutManager.LayoutParams staggeredParams = (StaggeredGridLayoutManager.LayoutParams) params;
            // In staggered grids, only the row at layout position 0 spans all columns, whether or
            // not a header is set.
            staggeredParams.setFullSpan(holder.getLayoutPosition() == 0);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // This replaces any span lookup already set on the grid and applies only to
            // GridLayoutManager.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // the header and view type 2 take the whole row
                    return getItemViewType(position) != TYPE_HEADER && getItemViewType(position) != 2 ? 1 : gridLayoutManager.getSpanCount();
                }
            });
        }
    }

    /**
     * A plain holder that subclasses extend for their item rows.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
