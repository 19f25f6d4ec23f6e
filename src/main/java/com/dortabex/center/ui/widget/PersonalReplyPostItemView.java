/*
 * Shows one of the user's replies in the shared post row layout: the reply text with a reply
 * prefix, the post title and the time. Row clicks open the stored entity's post URL in the web
 * view activity when one is set.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.PersonalPostReplyEntity;
import com.dortabex.center.ui.activity.CommonWebviewActivity;

/**
 * 我的回复行: the reply text, then the post it answers
 */
public class PersonalReplyPostItemView extends LinearLayout {

    private TextView titleText;
    private TextView contentText;
    private TextView timeText;
    private PersonalPostReplyEntity data;

    public PersonalReplyPostItemView(Context context) {
        this(context, null);
    }

    public PersonalReplyPostItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.personal_post_item_view1, this);
        titleText = (TextView) findViewById(R.id.tv_post_title);
        contentText = (TextView) findViewById(R.id.tv_post_content);
        timeText = (TextView) findViewById(R.id.tv_post_time);
        // The shared layout's count line has no data here, so it is hidden once at construction.
        findViewById(R.id.tv_post_count).setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null && !TextUtils.isEmpty(data.getPostUrl())) {
                    CommonWebviewActivity.start(getContext(), data.getPostUrl());
                }
            }
        });
    }

    public void setData(PersonalPostReplyEntity data) {
        // Kept for the click listener.
        this.data = data;
        titleText.setText(data.getTitle());
        // Unlike the home-page row, this field stays visible and prefixed even when the reply text
        // is empty.
        contentText.setText("回复：" + data.getReplyContent());
        timeText.setText(data.getCreateTime());
    }
}
