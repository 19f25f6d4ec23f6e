/*
 * Binds video comments into one row layout showing avatar, name, time, text, like count and reply
 * count. The list is typed as CommonItemType, but each element is cast to VideoCommonItem when
 * bound, so the list must hold only that type. A tap forwards the comment id, video id and user id
 * to the listener, if one is set.
 */
package com.dortabex.center.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.VideoCommonItem;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.utils.ImageLoader;

import java.util.List;

/**
 * A video's comments; a tap opens the comment's replies through the click listener.
 */
public class VideoCommentListAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private final Context context;
    private List<? extends CommonItemType> items;
    private OnCommentClickListener onCommentClickListener;

    public VideoCommentListAdapter(Context context, List<? extends CommonItemType> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the list and rebinds all rows; a null list shows nothing.
     */
    public void setItems(List<? extends CommonItemType> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnCommentClickListener(OnCommentClickListener onCommentClickListener) {
        this.onCommentClickListener = onCommentClickListener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        final VideoCommonItem item = (VideoCommonItem) items.get(position);
        // A missing like count or reply count is shown as "0".
        ImageLoader.load(holder.getView(R.id.iv_common_icon), item.getPortrait(), 32, R.mipmap.logo_dortabex);
        ((TextView) holder.getView(R.id.tv_user_name)).setText(item.getNickName());
        ((TextView) holder.getView(R.id.tv_reply_time)).setText(item.getCreateTime());
        ((TextView) holder.getView(R.id.tv_common_content)).setText(item.getContent());
        ((TextView) holder.getView(R.id.tv_favour_count)).setText(item.getLikeNum() == null ? "0" : item.getLikeNum());
        ((TextView) holder.getView(R.id.tv_reply_count)).setText(item.getReplyNum() == null ? "0" : item.getReplyNum());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCommentClickListener != null) {
                    // Each row captures its own item, so the ids sent belong to the comment shown
                    // in that row.
                    onCommentClickListener.onCommentClick(v, item.getCommentId(), item.getVid(), item.getUserId());
                }
            }
        });
    }

    public interface OnCommentClickListener {
        /**
         * commonId receives the comment's id.
         */
        void onCommentClick(View v, String commonId, String vid, String uid);
    }
}
