/*
 * Adapter hook that GridDragCallback calls to reorder data during a drag.
 */
package com.prisario.gallery.view.recyclerview;

public interface ItemMoveListener {
    void onItemMoved(int fromPosition, int toPosition);
}
