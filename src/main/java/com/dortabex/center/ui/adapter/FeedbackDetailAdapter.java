/*
 * Shows a feedback thread as one list: an optional first row for the feedback itself, supplied
 * through setFeedback, followed by the message rows held in the base adapter's items. headerCount
 * is the only source of the offset. getItemCount, getItemViewType and onBindViewHolder all add or
 * subtract it, so message positions shift by one exactly when a feedback is set. onBindViewHolder
 * passes the right bean and type to onBindItem, which fills one shared row layout and picks the
 * row's alignment.
 */
package com.dortabex.center.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.FeedBackBean;
import com.dortabex.center.bean.FeedbackDetailBean;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.base.adapter.BaseRecyclerAdapter;

import java.util.List;

/**
 * 反馈详情: the feedback itself on top (setFeedback), then its messages; the service's replies
 * sit on the left, the user's own on the right
 */
public class FeedbackDetailAdapter extends BaseRecyclerAdapter {

    private static final int TYPE_HEADER = 1;
    private static final int TYPE_MESSAGE = 2;

    private final Context context;
    private FeedBackBean feedback;

    public FeedbackDetailAdapter(Context context, List<CommonItemType> items) {
        super(items);
        this.context = context;
    }

    public void setFeedback(FeedBackBean feedback) {
        this.feedback = feedback;
        notifyDataSetChanged();
    }

    /**
     * Either 0 or 1. For example, with three messages and a feedback set, getItemCount is 4,
     * position 0 is the header and position 2 binds items.get(1).
     */
    private int headerCount() {
        return feedback == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + headerCount();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : TYPE_MESSAGE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header bean is not in items, so it comes from the feedback field; message rows
        // subtract headerCount to index items from 0.
        if (getItemViewType(position) == TYPE_HEADER) {
            onBindItem(holder, feedback, TYPE_HEADER, position);
        } else {
            onBindItem(holder, items.get(position - headerCount()), TYPE_MESSAGE, position);
        }
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_feedback_detail, parent, false));
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, Object item, int itemType, int position) {
        ItemViewHolder h = (ItemViewHolder) holder;
        TextView nameText = h.getView(R.id.tv_feedback_detail_name);
        TextView contentText = h.getView(R.id.tv_feedback_detail_content);
        TextView timeText = h.getView(R.id.tv_feedback_detail_time);
        // The cast needs item_feedback_detail to have a LinearLayout as its root, whose gravity
        // aligns the row's children.
        LinearLayout layout = (LinearLayout) h.itemView;
        if (itemType == TYPE_HEADER) {
            FeedBackBean bean = (FeedBackBean) item;
            nameText.setText(bean.getTypeName());
            contentText.setText(bean.getContent());
            timeText.setText(bean.getCreateTime());
            layout.setGravity(Gravity.END);
        } else {
            FeedbackDetailBean bean = (FeedbackDetailBean) item;
            // Only an isReply of exactly 1 counts as a service reply; any other value is shown as
            // the user's own message.
            boolean fromService = bean.getIsReply() == 1;
            nameText.setText(fromService ? R.string.feedback_service_name : R.string.feedback_me_name);
            contentText.setText(bean.getContent());
            timeText.setText(bean.getCreateTime());
            // Gravity is set on every bind because recycled holders would otherwise keep an
            // earlier row's alignment.
            layout.setGravity(fromService ? Gravity.START : Gravity.END);
        }
    }
}
