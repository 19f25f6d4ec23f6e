/*
 * Gives every cell of a grid its outer offsets so the columns are evenly spaced. It derives the
 * column from the adapter position, so each item must take exactly one span. spanCount must be
 * above 0, since it is used as a divisor.
 */
package com.dortabex.center.ui.adapter;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even gaps between the cells of a grid; includeEdge adds the gap on the outer sides too,
 * includeTop on top of the first row.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;
    private final boolean includeTop;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge, boolean includeTop) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.includeTop = includeTop;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views not bound to an adapter position, such as one being removed, get no offsets.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            // With edges, every column's left plus right equals spacing plus spacing/spanCount.
            // For example, spanCount 3 and spacing 12 give left/right 12/4, 8/8 and 4/12.
            // Neighbouring cells then sum to 4+8=12 and the outer sides are 12. Integer division
            // rounds when spacing is not a multiple of spanCount.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + 1) * spacing / spanCount;
        } else {
            // Without edges, the same example gives 0/8, 4/4 and 8/0, so inner gaps are 8+4=12 and
            // the outer sides are 0.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + 1) * spacing / spanCount;
        }
        // Only items whose position is below spanCount, the first row, get a top offset.
        if (position < spanCount && includeTop) {
            outRect.top = spacing;
        }
        // Every item gets a bottom offset, so rows are separated by spacing and the last row also
        // has it below.
        outRect.bottom = spacing;
    }
}
