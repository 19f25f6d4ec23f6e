/*
 * Builds a region's list from an optional header and a list of entries, but fills no row itself.
 * Every bind is handed to the OnBindListener with the row's holder and data. The header appears
 * only after setTopData with non-null data, and it shifts all entries down by one. Entries are
 * told apart by their own item type: 2003 gives an empty placeholder view, and any other type
 * gives a post view.
 */
package com.dortabex.center.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dortabex.center.bean.CommunityRegionTopDataBean;
import com.dortabex.center.bean.PostItemEntity;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.widget.CommunityClassifyTopTabLayout;
import com.dortabex.center.ui.widget.PersonalEmptyItemView;
import com.dortabex.center.ui.widget.PostClassifyItemView;

import java.util.List;

/**
 * Region page list: the region header (once its data arrived), then the posts (type 2002) or the
 * empty placeholder row (type 2003). Rows are filled by the OnBindListener.
 */
public class CommunityAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    public static final int TYPE_TOP = 2001;
    public static final int TYPE_POST = 2002;
    public static final int TYPE_EMPTY = 2003;

    private final Context context;
    private final List<CommonItemType> items;
    private CommunityRegionTopDataBean topData;
    private OnBindListener onBindListener;

    public CommunityAdapter(Context context, List<CommonItemType> items) {
        this.context = context;
        this.items = items;
    }

    public void setTopData(CommunityRegionTopDataBean topData) {
        this.topData = topData;
        notifyDataSetChanged();
    }

    public void setOnBindListener(OnBindListener onBindListener) {
        this.onBindListener = onBindListener;
    }

    private int headerCount() {
        // Setting the top data back to null removes the header row again after the refresh.
        return topData == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headerCount() + (items == null ? 0 : items.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            return TYPE_TOP;
        }
        // Only TYPE_EMPTY is checked, and any other item type is drawn as a post. For example,
        // with top data set, position 1 shows items.get(0).
        return items.get(position - headerCount()).getItemType() == TYPE_EMPTY ? TYPE_EMPTY : TYPE_POST;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_TOP) {
            view = new CommunityClassifyTopTabLayout(context);
        } else if (viewType == TYPE_EMPTY) {
            view = new PersonalEmptyItemView(context);
        } else {
            // Post views need an Activity, so this adapter must be built with an Activity context
            // or the cast throws.
            view = new PostClassifyItemView((Activity) context);
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // Without a listener, rows are created but left unbound.
        if (onBindListener == null) {
            return;
        }
        int type = getItemViewType(position);
        if (type == TYPE_TOP) {
            onBindListener.onBindTop(holder, topData, position);
        } else if (type == TYPE_EMPTY) {
            onBindListener.onBindEmpty(holder, position);
        } else {
            // Non-empty entries must be PostItemEntity, or the cast throws. The index passed is
            // the adapter position, which is one more than the list index when the header shows.
            onBindListener.onBindPost(holder, (PostItemEntity) items.get(position - headerCount()), position);
        }
    }

    public interface OnBindListener {
        void onBindTop(ItemViewHolder holder, CommunityRegionTopDataBean topData, int index);

        void onBindPost(ItemViewHolder holder, PostItemEntity postItemEntity, int index);

        void onBindEmpty(ItemViewHolder holder, int index);
    }
}
