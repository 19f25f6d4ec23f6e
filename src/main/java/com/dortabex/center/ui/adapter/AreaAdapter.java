/*
 * Shows a flat list of special-area entities, and each entity's own view type picks its row
 * layout. So the list order alone forms the groups: a header entity followed by its regions, then
 * an end row. Binding fills the header's tag name or the region name; end rows get no text. A
 * header's "see all" link builds a bundle from that entity and asks LoginNavigator to open the sub
 * page. Whole-row taps are reported only by position, so the caller looks the entity up in its own
 * list.
 */
package com.dortabex.center.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.SpecialAreaEntity;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.fragment.LoginNavigator;

import java.util.List;

/**
 * Special-area picker rows: view type 0 a group header, 1 a region, 2 the closing row. Every tap
 * goes to the OnAreaClickListener with the row's position; a header's "see all" opens the grid of
 * that group's areas (SpecialAreaFragment).
 */
public class AreaAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    /** SubActivity page of SpecialAreaFragment (args "regionType" = tag id, "tagName"). */
    public static final int PAGE_SPECIAL_AREA = 4251;

    private final Context context;
    private final List<SpecialAreaEntity> items;
    private OnAreaClickListener onAreaClickListener;

    public AreaAdapter(Context context, List<SpecialAreaEntity> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnAreaClickListener(OnAreaClickListener onAreaClickListener) {
        this.onAreaClickListener = onAreaClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows. The other methods index items directly, and RecyclerView only
        // calls them for positions that exist.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        if (viewType == 0) {
            layout = R.layout.item_area_header;
        } else if (viewType == 1) {
            layout = R.layout.item_area_region;
        } else {
            layout = R.layout.item_area_end;
        }
        return new ItemViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        final SpecialAreaEntity item = items.get(position);
        if (item.getViewType() == 0) {
            ((TextView) holder.getView(R.id.tv_tag_name)).setText(item.getTagName());
            holder.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle args = new Bundle();
                    args.putString("regionType", item.getTagId());
                    args.putString("tagName", item.getTagName());
                    LoginNavigator.openSubPageWithArgs(context, PAGE_SPECIAL_AREA, args);
                }
            });
        } else if (item.getViewType() == 1) {
            ((TextView) holder.getView(R.id.tv_region_name)).setText(item.getRegionName());
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAreaClickListener != null) {
                    // getAdapterPosition is read at tap time, so it reflects inserts or removals
                    // made since binding. It is RecyclerView.NO_POSITION when the row is gone.
                    // Header and end rows report their position too.
                    onAreaClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    public interface OnAreaClickListener {
        void onItemClick(View view, int position);
    }
}
