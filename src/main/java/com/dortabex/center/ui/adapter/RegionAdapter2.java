/*
 * Binds the all-regions list, where each entity's type picks its row. Type 1 is a strip of
 * followed-region tiles, type 2 a recommended-follow view and any other type a region group view.
 * Rows of type 2 and above are custom views built in code, and each binds itself through its own
 * method, which is handed the follow-change listener. Type 1 is bound here. The listener is passed
 * at bind time, so rows bound before setFollowChangeListener keep whatever listener they were
 * given.
 */
package com.dortabex.center.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.CommunityAllRegionDataEntity;
import com.dortabex.center.bean.CommunityAllRegionEntity;
import com.dortabex.center.ui.activity.CommunitySpecialAreaActivity;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.widget.CommunityAllRegionGroupView;
import com.dortabex.center.ui.widget.CommunityAllRegionRecommendFollowView;

import java.util.List;

/**
 * All-regions list: type 1 the followed regions (tiles that open the region page), type 2 the hot
 * block, type 3 one region with its letter header. Follow changes reach the FollowChangeListener.
 */
public class RegionAdapter2 extends RecyclerView.Adapter<ItemViewHolder> {
    private final Context context;
    private List<CommunityAllRegionEntity> items;
    /**
     * Stays null if never set, and is handed to the custom views as it is.
     */
    private FollowChangeListener followChangeListener;

    public RegionAdapter2(Context context, List<CommunityAllRegionEntity> items) {
        this.context = context;
        this.items = items;
    }

    public void setFollowChangeListener(FollowChangeListener followChangeListener) {
        this.followChangeListener = followChangeListener;
    }

    public void setData(List<CommunityAllRegionEntity> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_all_region_followed, parent, false);
        } else if (viewType == 2) {
            view = new CommunityAllRegionRecommendFollowView(context);
        } else {
            view = new CommunityAllRegionGroupView(context);
        }
        // Views built with a constructor have no layout params. These params make such views full
        // width and as tall as their content, while the inflated row keeps the params from its
        // XML.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        CommunityAllRegionEntity item = items.get(position);
        if (item.getType() == 1) {
            LinearLayout container = holder.getView(R.id.layout_container);
            // Clears the tiles left from the row this holder showed before, then adds this row's
            // tiles.
            container.removeAllViews();
            for (final CommunityAllRegionDataEntity.FollowRegionListBean region : item.getFollowRegionList()) {
                TextView tile = (TextView) LayoutInflater.from(context).inflate(R.layout.item_select_region_chip, container, false);
                tile.setText(region.getRegionName());
                tile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tile opens the region's page directly, with region id and name, and no
                        // listener is involved.
                        CommunitySpecialAreaActivity.launch(context, region.getRegionId(), region.getRegionName());
                    }
                });
                container.addView(tile);
            }
        } else if (item.getType() == 2) {
            ((CommunityAllRegionRecommendFollowView) holder.itemView).bindData(item, followChangeListener);
        } else {
            ((CommunityAllRegionGroupView) holder.itemView).bind(item, followChangeListener);
        }
    }

    public interface FollowChangeListener {
        void onFollowChanged();
    }
}
