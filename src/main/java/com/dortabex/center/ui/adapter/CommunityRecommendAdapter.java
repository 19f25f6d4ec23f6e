/*
 * Builds the recommend feed from two sources. Header data set through setHeaderData yields a
 * banner row and a followed-regions row, and a list of entries is shown as posts. The adapter
 * creates the views but leaves all filling to the OnBindListener, passing each row the slice of
 * data it needs. The two header rows appear together or not at all. So posts start at position 2
 * when the header data has rows, and at 0 otherwise.
 */
package com.dortabex.center.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dortabex.center.R;
import com.dortabex.center.bean.CommunityRecommendBannerTopBean;
import com.dortabex.center.bean.CommunityRecommendFollowRegion;
import com.dortabex.center.bean.PostItemEntity;
import com.dortabex.center.bean.UnifyBannerBean;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.widget.CommunityRecommendRegionFollowItemView;
import com.dortabex.center.ui.widget.PostClassifyItemView;

import java.util.List;

/**
 * Recommend feed: once the header data arrived, a banner row (2001) and the followed-regions strip
 * (2002), then the posts. Rows are filled by the OnBindListener.
 */
public class CommunityRecommendAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    public static final int TYPE_BANNER = 2001;
    public static final int TYPE_FOLLOW_REGION = 2002;
    public static final int TYPE_POST = 2003;

    private final Context context;
    private final List<CommonItemType> items;
    private CommunityRecommendBannerTopBean.DataBean headerData;
    private OnBindListener onBindListener;

    public CommunityRecommendAdapter(Context context, List<CommonItemType> items) {
        this.context = context;
        this.items = items;
    }

    public void setHeaderData(CommunityRecommendBannerTopBean.DataBean headerData) {
        this.headerData = headerData;
        notifyDataSetChanged();
    }

    public void setOnBindListener(OnBindListener onBindListener) {
        this.onBindListener = onBindListener;
    }

    private int headerCount() {
        // Both the data and its rows must be non-null for the header to show; header data with
        // null rows shows posts only.
        return headerData == null || headerData.getRows() == null ? 0 : 2;
    }

    @Override
    public int getItemCount() {
        return headerCount() + (items == null ? 0 : items.size());
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount()) {
            // Only two header positions exist, so position 0 is the banner and position 1 the
            // followed regions.
            return position == 0 ? TYPE_BANNER : TYPE_FOLLOW_REGION;
        }
        return TYPE_POST;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == TYPE_BANNER) {
            // The banner row is inflated from a layout that supplies its own layout params; the
            // views built in code below need them set by hand.
            view = LayoutInflater.from(context).inflate(R.layout.item_community_recommend_banner, parent, false);
        } else if (viewType == TYPE_FOLLOW_REGION) {
            // Context is cast to Activity here, so the adapter must be created with an Activity.
            view = new CommunityRecommendRegionFollowItemView((Activity) context);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        } else {
            view = new PostClassifyItemView((Activity) context);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (onBindListener == null) {
            return;
        }
        int type = getItemViewType(position);
        if (type == TYPE_BANNER) {
            // The banner and region lists are passed on without any null or size check.
            List<UnifyBannerBean> banner = headerData.getRows().getBanner();
            onBindListener.onBindBanner(holder, banner, position);
        } else if (type == TYPE_FOLLOW_REGION) {
            List<CommunityRecommendFollowRegion> regions = headerData.getRows().getFollowRegion();
            onBindListener.onBindFollowRegion(holder, regions, position);
        } else {
            // Every entry must be a PostItemEntity. For example, with the header present, position
            // 5 shows items.get(3), while the listener receives 5 as its position.
            onBindListener.onBindPost(holder, (PostItemEntity) items.get(position - headerCount()), position);
        }
    }

    public interface OnBindListener {
        void onBindBanner(ItemViewHolder holder, List<UnifyBannerBean> bannerBeans, int position);

        void onBindFollowRegion(ItemViewHolder holder, List<CommunityRecommendFollowRegion> regionBeans, int position);

        void onBindPost(ItemViewHolder holder, PostItemEntity listBean, int position);
    }
}
