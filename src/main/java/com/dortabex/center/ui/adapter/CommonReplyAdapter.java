/*
 * Shows one comment's detail: a head row built from a CommonDetailItemView, with reply rows
 * inflated from a layout beneath it. The head exists once a comment is set or the comment is
 * marked deleted, and every reply position is shifted by it. Head taps go to the
 * CommonReplyClickListener only while the comment is not deleted. Reply taps pass the reply entity
 * to the ReplyListener. The public comment and commentDeleted fields are read on every count and
 * bind, so a direct change to them shows after the next notify.
 */
package com.dortabex.center.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.CommonDetailItem;
import com.dortabex.center.bean.CommonItem;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.widget.CommonDetailItemView;
import com.dortabex.center.utils.ImageLoader;

import java.util.List;

/**
 * Game comment detail: the comment as head row (a tap on it answers the comment), then its
 * replies (a tap answers that reply through the ReplyListener).
 */
public class CommonReplyAdapter extends RecyclerView.Adapter<ItemViewHolder> {
    private static final int TYPE_HEAD = 2001;
    private static final int TYPE_REPLY = 2002;

    public CommonItem comment;
    /**
     * Setting this flag does not notify by itself; only setComment redraws.
     */
    public boolean commentDeleted;

    private final Context context;
    private final List<? extends CommonItemType> items;
    private CommonDetailItemView.ReplyListener replyListener;
    private CommonReplyClickListener replyClickListener;

    public CommonReplyAdapter(Context context, List<? extends CommonItemType> items) {
        this.context = context;
        this.items = items;
    }

    public void setComment(CommonItem comment) {
        this.comment = comment;
        notifyDataSetChanged();
    }

    public void setReplyListener(CommonDetailItemView.ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    public void setReplyClickListener(CommonReplyClickListener replyClickListener) {
        this.replyClickListener = replyClickListener;
    }

    private int headCount() {
        // A deleted comment still takes row 0 even when comment is null. For example, comment
        // null, not deleted, and three replies gives three rows, all of them replies.
        return comment == null && !commentDeleted ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return headCount() + (items == null ? 0 : items.size());
    }

    @Override
    public int getItemViewType(int position) {
        return position < headCount() ? TYPE_HEAD : TYPE_REPLY;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            View view = new CommonDetailItemView(context);
            // Views built in code have no layout params, so full width and content height are set
            // here for the RecyclerView.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ItemViewHolder(view);
        }
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_common_reply, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEAD) {
            ((CommonDetailItemView) holder.itemView).setData(comment, commentDeleted);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A deleted comment's head row stays but ignores taps.
                    if (replyClickListener != null && !commentDeleted) {
                        replyClickListener.onClick(v);
                    }
                }
            });
            return;
        }
        final CommonDetailItem reply = (CommonDetailItem) items.get(position - headCount());
        ImageLoader.load(holder.getView(R.id.iv_common_icon), reply.getPortrait(), 32, R.mipmap.logo_dortabex);
        ((TextView) holder.getView(R.id.tv_user_name)).setText(reply.getNickname());
        ((TextView) holder.getView(R.id.tv_reply_time)).setText(reply.getTime());
        String content = reply.getContent();
        // A reply to another reply gets the reply_blank string, the target nickname and a
        // full-width colon before its text. A null or empty nickname leaves the text unchanged.
        if (reply.getReplyNickname() != null && reply.getReplyNickname().length() > 0) {
            content = context.getString(R.string.reply_blank) + reply.getReplyNickname() + "：" + content;
        }
        ((TextView) holder.getView(R.id.tv_common_content)).setText(content);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyListener != null) {
                    replyListener.onReplyClick(v, reply);
                }
            }
        });
    }

    public interface CommonReplyClickListener {
        void onClick(View v);
    }
}
