/*
 * Inflates the head row of a comment's detail page, fills it from a CommonItem and runs the time
 * and hot sort tabs as a pair whose selection and bold face mirror each other. Each tap updates
 * both tabs first and then posts a CommonSortEvent built from the resulting selected states. The
 * time flag is passed in both the first and the third slot.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.CommonDetailItem;
import com.dortabex.center.bean.CommonItem;
import com.dortabex.center.bean.CommonSortEvent;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.utils.ImageLoader;

/**
 * Head row of a game comment's detail page: the comment itself, its reply count and the
 * time/hot sort tabs, which post a CommonSortEvent (time, hot, sor) like the video head row.
 */
public class CommonDetailItemView extends RelativeLayout {
    private ImageView iconView;
    private TextView userNameView;
    private TextView timeView;
    private TextView contentView;
    private TextView favourCountView;
    private TextView replyNumView;
    private TextView timeSortView;
    private TextView hotSortView;

    public CommonDetailItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_common_detail_head, this);
        iconView = (ImageView) findViewById(R.id.iv_common_icon);
        userNameView = (TextView) findViewById(R.id.tv_user_name);
        timeView = (TextView) findViewById(R.id.tv_reply_time);
        contentView = (TextView) findViewById(R.id.tv_common_content);
        favourCountView = (TextView) findViewById(R.id.tv_favour_count);
        replyNumView = (TextView) findViewById(R.id.comment_reply_num);
        timeSortView = (TextView) findViewById(R.id.tv_common_time);
        hotSortView = (TextView) findViewById(R.id.tv_common_hot);
        // The row opens with time sort selected and bold, and hot sort plain.
        timeSortView.setSelected(true);
        timeSortView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        timeSortView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                timeSortView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                hotSortView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                hotSortView.setSelected(false);
                // This flips rather than sets, so tapping time while it is already selected clears
                // it, and the event then carries false for both time and hot.
                timeSortView.setSelected(!timeSortView.isSelected());
                BusProvider.post(new CommonSortEvent(timeSortView.isSelected(), hotSortView.isSelected(), timeSortView.isSelected()));
            }
        });
        hotSortView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hotSortView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                timeSortView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                timeSortView.setSelected(false);
                // Unlike the time tab, hot is always set, so repeated taps keep posting time false
                // and hot true.
                hotSortView.setSelected(true);
                BusProvider.post(new CommonSortEvent(timeSortView.isSelected(), hotSortView.isSelected(), timeSortView.isSelected()));
            }
        });
    }

    public void setData(CommonItem comment, boolean deleted) {
        // A null comment leaves the row showing whatever it held before.
        if (comment == null) {
            return;
        }
        ImageLoader.load(iconView, comment.getPortrait(), 32, R.mipmap.logo_dortabex);
        userNameView.setText(comment.getNickname());
        timeView.setText(comment.getTime());
        // When deleted is true, the content is replaced by the common_deleted_hint string, while
        // the name, time and counts still come from the comment.
        contentView.setText(deleted ? getResources().getString(R.string.common_deleted_hint) : comment.getContent());
        favourCountView.setText(comment.getLikes() == null ? "0" : comment.getLikes());
        // A null reply count shows as 0, so the label reads 回复（0）, and a count of 12 gives 回复（12）.
        replyNumView.setText("回复（" + (comment.getReplycount() == null ? "0" : comment.getReplycount()) + "）");
    }

    /**
     * Tells the page which reply the user wants to answer.
     */
    public interface ReplyListener {
        void onReplyClick(View view, CommonDetailItem item);
    }
}
