/*
 * Gives each grid cell left and right offsets that add up to equal gaps between columns and no gap
 * at the outer edges. It also puts verticalSpace above every row except the first. The column is
 * position % spanCount, which assumes every item fills exactly one span.
 */
package com.dortabex.center.ui.adapter.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Grid gaps: horizontalSpace between columns, verticalSpace between rows.
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int horizontalSpace;
    private final int verticalSpace;

    public GridItemDecoration(int spanCount, int horizontalSpace, int verticalSpace) {
        this.spanCount = spanCount;
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view that has no adapter position, such as one being removed, gets no offsets.
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // For example, with spanCount 3 and horizontalSpace 30, columns 0, 1 and 2 get left 0, 10
        // and 20 and right 20, 10 and 0. Each gap is then 20 + 10 = 30, and each cell gives up 20.
        outRect.left = column * horizontalSpace / spanCount;
        outRect.right = horizontalSpace - (column + 1) * horizontalSpace / spanCount;
        if (position >= spanCount) {
            outRect.top = verticalSpace;
        }
    }
}
