/*
 * Lists the user's submitted feedback through the base adapter, binding each FeedBackBean to type,
 * content, time and a status line. The status shows feedback_replied formatted with the reply
 * count when that count is above 0, otherwise feedback_waiting. Tapping a row puts the bean in a
 * Bundle and asks LoginNavigator to open sub page 4153, which reads it back under the key
 * "feedbackBean".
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
import com.dortabex.center.bean.FeedBackBean;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.base.adapter.BaseRecyclerAdapter;
import com.dortabex.center.ui.fragment.LoginNavigator;

import java.util.List;

/**
 * 我的反馈列表; a row opens its thread (page 4153 with "feedbackBean")
 */
public class FeedbackListAdapter extends BaseRecyclerAdapter {

    private final Context context;

    public FeedbackListAdapter(Context context, List<CommonItemType> items) {
        super(items);
        this.context = context;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_list, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, Object item, int itemType, int position) {
        // Every item is cast to FeedBackBean, so items may hold nothing else.
        final FeedBackBean bean = (FeedBackBean) item;
        ItemViewHolder h = (ItemViewHolder) holder;
        ((TextView) h.getView(R.id.tv_feedback_type)).setText(bean.getTypeName());
        ((TextView) h.getView(R.id.tv_feedback_content)).setText(bean.getContent());
        ((TextView) h.getView(R.id.tv_feedback_time)).setText(bean.getCreateTime());
        ((TextView) h.getView(R.id.tv_feedback_status)).setText(bean.getReplyNum() > 0
                ? context.getString(R.string.feedback_replied, bean.getReplyNum())
                : context.getString(R.string.feedback_waiting));
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // putSerializable hands over the bean itself, so FeedBackBean must implement
                // Serializable. The key must match the one the opened page reads.
                args.putSerializable("feedbackBean", bean);
                LoginNavigator.openSubPageWithArgs(context, 4153, args);
            }
        });
    }
}
