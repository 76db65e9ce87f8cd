/*
 * Adds a bottom offset under the last adapter item only, and only when the RecyclerView uses a
 * GridLayoutManager. Every other item keeps the offsets the base decoration gives it.
 */
package com.prisario.gallery.view.recyclerview;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.util.library.ActivityStack;

import common.resource.values.Dimens;

public class BottomSpaceDecoration extends RecyclerView.ItemDecoration {
    private final int bottomSpace;

    public BottomSpaceDecoration() {
        // The default spacing is the Dimens.bottomSpace dimension, read through the ActivityStack
        // context, times 1.5 and truncated to int; for example 40.5px becomes 60.75 and then 60.
        this.bottomSpace = (int) (ActivityStack.getInstance().getContext().getResources().getDimension(Dimens.bottomSpace) * 1.5);
    }

    public BottomSpaceDecoration(int space) {
        this.bottomSpace = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // Only the single last cell is pushed down, not the whole last row of a multi-column grid.
        // With no adapter attached, nothing is added.
        if (layoutManager instanceof GridLayoutManager
                && parent.getAdapter() != null
                && parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = bottomSpace;
        }

    }
}
