package com.dortabex.center.ui.adapter2;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of the "loading more" row (view type 101).
 */
public class FooterViewHolder extends RecyclerView.ViewHolder {

    private final int viewType;

    public FooterViewHolder(View itemView, int viewType) {
        super(itemView);
        this.viewType = viewType;
    }
}
