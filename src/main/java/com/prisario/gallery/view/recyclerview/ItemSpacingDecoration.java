/*
 * Gives every item the same inset on all four sides, so neighbouring items end up twice the given
 * space apart.
 */
package com.prisario.gallery.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spaceLeft;
    private final int spaceRight;
    private final int spaceTop;
    private final int spaceBottom;

    public ItemSpacingDecoration(int space) {
        // One value feeds all four fields. For example, space 8 gives each item 8px per side, so
        // two adjacent items sit 16px apart.
        this.spaceLeft = this.spaceTop = this.spaceRight = this.spaceBottom = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = spaceLeft;
        outRect.top = spaceTop;
        outRect.right = spaceRight;
        outRect.bottom = spaceBottom;
    }
}
