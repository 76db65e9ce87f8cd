/*
 * An item decoration that gives every RecyclerView item a fixed gap: twice the spacing above, the
 * spacing on each side and nothing below.
 */
package com.prisario.lock.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        // Example: spacing 8 gives top 16, left and right 8, and bottom 0, so neighbouring items
        // end up 16 px apart both across and down.
        rect.top = this.spacing * 2;
        rect.left = this.spacing;
        rect.right = this.spacing;
        rect.bottom = 0;
    }
}
