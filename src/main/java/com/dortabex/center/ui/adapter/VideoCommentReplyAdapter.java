/*
 * Extends the shared multi-type adapter without changing how rows are built or bound, and adds one
 * behavior: rows of view type 2001 get a click handler that calls the hint listener. The handler
 * reads the field at tap time, so a hint listener set after binding still receives taps.
 */
package com.dortabex.center.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.ui.adapter2.ItemBinder;
import com.dortabex.center.ui.adapter2.MultiTypeAdapter;
import com.dortabex.center.ui.widget.CommonDetailItemView;

import java.util.List;

/**
 * A video comment (type 2001) and its replies (2002), built and bound by the page's ItemBinder. A
 * tap on the comment row goes to the hint listener (answer the comment itself).
 */
public class VideoCommentReplyAdapter extends MultiTypeAdapter {
    private CommonDetailItemView.ReplyListener replyListener;
    private OnHintClickListener hintClickListener;

    public VideoCommentReplyAdapter(Context context, List<CommonItemType> items) {
        super(context, items);
    }

    public void setReplyListener(CommonDetailItemView.ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    public void setHintClickListener(OnHintClickListener hintClickListener) {
        this.hintClickListener = hintClickListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base binding runs first, so this handler is the last one set and replaces any click
        // listener that binding put on the same view.
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == 2001) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hintClickListener != null) {
                        // With no listener set, the tap does nothing.
                        hintClickListener.onClick(v);
                    }
                }
            });
        }
    }

    public interface OnHintClickListener {
        void onClick(View view);
    }
}
