/*
 * Lets a view holder react when GridDragCallback starts and ends dragging it.
 */
package com.prisario.gallery.view.recyclerview;

public interface DragStateListener {

    void onDragStart();

    void onDragEnd();
}
