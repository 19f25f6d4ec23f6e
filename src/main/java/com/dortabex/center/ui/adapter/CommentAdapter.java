/*
 * Lists a game's comments under a fixed header row that switches between latest and hot. The
 * adapter only tracks which tab is selected and reports a change with a fixed number to the toggle
 * listener. A new list can be swapped in through setItems, which redraws everything. Comment rows
 * show the author's portrait, name, time, text, and like and reply counts. A tap reports the
 * comment's id rather than its position.
 */
package com.dortabex.center.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.CommonItem;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.utils.ImageLoader;

import java.util.List;

/**
 * Game comments: a header with the latest/hot toggle, then one row per comment. A row tap hands
 * the comment id to the click listener.
 */
public class CommentAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_COMMENT = 1;

    private final Context context;
    private List<? extends CommonItemType> items;
    private CommentAdapterToggleListener toggleListener;
    private CommentAdapterClickListener clickListener;
    /**
     * Records which tab is selected; false means latest. It lives in the adapter, so it survives
     * rebinding of the header but starts as false for a new adapter.
     */
    private boolean hotSelected;

    public CommentAdapter(Context context, List<? extends CommonItemType> items) {
        this.context = context;
        this.items = items;
    }

    public void setItems(List<? extends CommonItemType> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnToggleListener(CommentAdapterToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    public void setOnItemClickListener(CommentAdapterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        // The header row is always counted, so even a null or empty list shows one row. Comment
        // positions are offset by one; for example, position 3 shows items.get(2).
        return 1 + (items == null ? 0 : items.size());
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_COMMENT;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.item_comment_header : R.layout.item_comment;
        return new ItemViewHolder(LayoutInflater.from(context).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (position == 0) {
            final TextView latestText = holder.getView(R.id.tv_comment_latest);
            final TextView hotText = holder.getView(R.id.tv_comment_hot);
            latestText.setSelected(!hotSelected);
            hotText.setSelected(hotSelected);
            latestText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already selected does nothing, so the listener fires
                    // only on a real switch.
                    if (hotSelected) {
                        hotSelected = false;
                        // Rebinding row 0 repaints both tabs' selected states from the new flag.
                        notifyItemChanged(0);
                        if (toggleListener != null) {
                            // The listener receives the fixed argument 1 for latest, and 2 for hot
                            // below.
                            toggleListener.onLatestSelected(1);
                        }
                    }
                }
            });
            hotText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!hotSelected) {
                        hotSelected = true;
                        notifyItemChanged(0);
                        if (toggleListener != null) {
                            toggleListener.onHotSelected(2);
                        }
                    }
                }
            });
            // Header rows stop here; nothing below applies to row 0.
            return;
        }
        // Every non-header entry must be a CommonItem, or this cast throws.
        final CommonItem item = (CommonItem) items.get(position - 1);
        ImageLoader.load(holder.getView(R.id.iv_common_icon), item.getPortrait(), 32, R.mipmap.logo_dortabex);
        ((TextView) holder.getView(R.id.tv_user_name)).setText(item.getNickname());
        ((TextView) holder.getView(R.id.tv_reply_time)).setText(item.getTime());
        ((TextView) holder.getView(R.id.tv_common_content)).setText(item.getContent());
        ((TextView) holder.getView(R.id.tv_favour_count)).setText(item.getLikes() == null ? "0" : item.getLikes());
        ((TextView) holder.getView(R.id.tv_reply_count)).setText(item.getReplycount() == null ? "0" : item.getReplycount());
        // The click captures the bound item, so the id reported is the one this row showed at bind
        // time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(v, item.getId());
                }
            }
        });
    }

    public interface CommentAdapterToggleListener {
        void onHotSelected(int num);

        void onLatestSelected(int num);
    }

    public interface CommentAdapterClickListener {
        void onItemClick(View v, String id);
    }
}
