/*
 * Base list adapter over CommonItemType rows. Subclasses create and fill ordinary rows through
 * onCreateItemViewHolder and onBindItem, while view type 101 is inflated here from the loading
 * footer layout and is never bound. Three flags decide hasFooter, and startLoading and
 * finishLoading change the loading flag and redraw the whole list. The row count comes from the
 * item list alone.
 */
package com.dortabex.center.ui.base.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.dortabex.center.R;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.ui.adapter2.FooterViewHolder;

import java.util.List;

/**
 * Adapter over a list of CommonItemType rows with an optional "loading more" footer (view type
 * 101), shown while the next page loads.
 */
public abstract class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_FOOTER = 101;

    protected List<? extends CommonItemType> items;
    private boolean footerEnabled = true;
    private boolean loadMoreEnabled = true;
    private boolean loading;

    public BaseRecyclerAdapter(List<? extends CommonItemType> items) {
        this.items = items;
    }

    protected abstract void onBindItem(RecyclerView.ViewHolder holder, Object item, int itemType, int position);

    protected abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * True only when the footer and load-more are both enabled and a load is in progress. With the
     * default flags, this simply follows the loading flag.
     */
    public boolean hasFooter() {
        return footerEnabled && loadMoreEnabled && loading;
    }

    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    /** Shows the footer while the next page loads. */
    public void startLoading() {
        loading = true;
        notifyDataSetChanged();
    }

    /**
     * Redraws only when a load was in progress, so repeated calls do not refresh the list again.
     */
    public void finishLoading() {
        if (loading) {
            loading = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return new FooterViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_footer_loading, parent, false), viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer rows carry no item, so binding stops here before items.get is reached.
        if (holder instanceof FooterViewHolder) {
            return;
        }
        // The type from getItemViewType is passed along so onBindItem can choose how to fill the
        // row without asking again.
        onBindItem(holder, items.get(position), getItemViewType(position), position);
    }
}
