package com.dortabex.center.ui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView that sets up a vertical grid with the given number of columns (1 = plain list).
 */
public class RecycleView extends RecyclerView {

    public RecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSpan(int span) {
        setLayoutManager(new GridLayoutManager(getContext(), span, GridLayoutManager.VERTICAL, false));
    }
}
