/*
 * Spaces a grid like the simpler decoration, but reads the real column from GridLayoutManager's
 * span index when that manager is in use. It skips full-width items entirely, and adds top above
 * the first row and bottom below the last. The last row is found from state.getItemCount, the
 * count RecyclerView is laying out.
 */
package com.dortabex.center.ui.adapter.decoration;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing between the cells of a grid: spacing between columns, rowSpacing between rows, and
 * optional extra space above the first row and below the last.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final int rowSpacing;
    private final int top;
    private final int bottom;

    public GridSpacingItemDecoration(int spanCount, int spacing, int rowSpacing) {
        this(spanCount, spacing, rowSpacing, 0, 0);
    }

    public GridSpacingItemDecoration(int spanCount, int spacing, int rowSpacing, int top, int bottom) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.rowSpacing = rowSpacing;
        this.top = top;
        this.bottom = bottom;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            // An item that spans the whole row gets no offsets at all.
            if (lp.getSpanSize() == spanCount) {
                return;
            }
            column = lp.getSpanIndex();
        }
        // This is the same split as the basic decoration. With spanCount 2 and spacing 16, column
        // 0 gets left 0 and right 8, and column 1 gets left 8 and right 0.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        // The first spanCount positions get the top value; all later ones get rowSpacing.
        outRect.top = position < spanCount ? top : rowSpacing;
        int count = state.getItemCount();
        // Finds where the last row starts. With 7 items and 3 spans, 7 % 3 = 1, so only position 6
        // gets bottom. With 6 items the remainder is 0, which means a full last row, so positions
        // 3 to 5 get it.
        if (position >= count - (count % spanCount == 0 ? spanCount : count % spanCount)) {
            outRect.bottom = bottom;
        }
    }
}
