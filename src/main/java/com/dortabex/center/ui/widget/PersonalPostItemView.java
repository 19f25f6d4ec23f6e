/*
 * Shows one of the user's posts in a vertical row inflated from personal_post_item_view1: title,
 * content, creation time and a combined count line. The constructor's click listener opens the
 * stored entity's post URL in the web view activity. It does nothing until setData has stored an
 * entity, or while that entity has no URL.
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
import com.dortabex.center.bean.PersonalEntity;
import com.dortabex.center.ui.activity.CommonWebviewActivity;

/**
 * 我的帖子行
 */
public class PersonalPostItemView extends LinearLayout {

    private TextView titleText;
    private TextView contentText;
    private TextView timeText;
    private TextView countText;
    private PersonalEntity data;

    public PersonalPostItemView(Context context) {
        this(context, null);
    }

    public PersonalPostItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.personal_post_item_view1, this);
        titleText = (TextView) findViewById(R.id.tv_post_title);
        contentText = (TextView) findViewById(R.id.tv_post_content);
        timeText = (TextView) findViewById(R.id.tv_post_time);
        countText = (TextView) findViewById(R.id.tv_post_count);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data != null && !TextUtils.isEmpty(data.getPostUrl())) {
                    CommonWebviewActivity.start(getContext(), data.getPostUrl());
                }
            }
        });
    }

    public void setData(PersonalEntity data) {
        this.data = data;
        titleText.setText(data.getTitle());
        contentText.setText(data.getContent());
        timeText.setText(data.getCreateTime());
        // Formats the counts in the order views, replies, likes; with 120, 5 and 9 the line reads
        // 浏览 120  回复 5  赞 9.
        countText.setText(String.format("浏览 %d  回复 %d  赞 %d", data.getViewNum(), data.getReplyNum(), data.getLikeNum()));
    }
}
