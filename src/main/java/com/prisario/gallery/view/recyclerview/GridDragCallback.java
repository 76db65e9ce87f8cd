/*
 * Drives long-press drag reordering for a RecyclerView through ItemTouchHelper, with swiping
 * turned off. getMovementFlags decides whether a holder may be dragged and in which directions.
 * onMove checks the drop target and asks an ItemMoveListener adapter to reorder its data, and
 * onMoved then notifies the adapter so the views move. Holders implementing DragStateListener hear
 * onDragStart when selection leaves idle and onDragEnd from clearView. An optional PositionFilter
 * can veto both the dragged item and the drop target.
 */
package com.prisario.gallery.view.recyclerview;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridDragCallback extends ItemTouchHelper.Callback {

    /**
     * May be null; then any position may be dragged and accepted as a target, limited only by the
     * view-type check in onMove.
     */
    private final PositionFilter positionFilter;
    private boolean dragEnabled = true;
    /**
     * Only read in this class, so it stays 0 and getMovementFlags derives the directions from the
     * layout manager.
     */
    private int dragFlags;

    public GridDragCallback(PositionFilter positionFilter) {
        this.positionFilter = positionFilter;
    }

    public interface PositionFilter {
        boolean canDrag(int position);
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof DragStateListener)
            ((DragStateListener) viewHolder).onDragEnd();
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Returning 0 makes ItemTouchHelper refuse to start a drag on this holder.
        if (positionFilter != null && !positionFilter.canDrag(viewHolder.getAdapterPosition()))
            return 0;

        int drags = dragFlags;
        // Grids allow all four directions because neighbours sit beside as well as above and
        // below. Any other layout allows only vertical moves.
        if (drags == 0) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager || layoutManager instanceof StaggeredGridLayoutManager) {
                drags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            } else {
                drags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            }
        }
        // Swipe flags are 0, in step with isItemViewSwipeEnabled returning false.
        return makeMovementFlags(drags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView,
                     @NonNull RecyclerView.ViewHolder viewHolder,
                     @NonNull RecyclerView.ViewHolder target) {
        // only item view types up to 2 can be moved
        if ((positionFilter != null && !positionFilter.canDrag(target.getAdapterPosition())) || viewHolder.getItemViewType() > 2
                || target.getItemViewType() > 2) {
            return false;
        }

        // Returning true below tells ItemTouchHelper the move happened, so onMoved follows. The
        // adapter reorders its data in onItemMoved when it implements the interface.
        if (recyclerView.getAdapter() instanceof ItemMoveListener) {
            ((ItemMoveListener) recyclerView.getAdapter()).onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        }

        return true;
    }

    @Override
    public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, int fromPos,
                         @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        // Uses the holders' current adapter positions rather than fromPos and toPos.
        recyclerView.getAdapter().notifyItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int swipeDir) {

    }

    @Override
    public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
        // Fires for any non-idle state, which with swipe disabled means a drag start. The idle
        // call, whose holder may be null, goes straight to super.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof DragStateListener) {
            ((DragStateListener) viewHolder).onDragStart();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // setDragEnabled toggles this, so long-press drag can be switched off without detaching
        // the helper.
        return dragEnabled;
    }
}
