/*
 * Binds a home-page entity to the same row layout as the plain post row, choosing between post
 * text and reply text. Row clicks open the stored entity's post URL in the web view activity when
 * both the entity and its URL exist.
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
import com.dortabex.center.bean.PersonalHomePageEntity;
import com.dortabex.center.ui.activity.CommonWebviewActivity;

/**
 * 个人主页的帖子/回复行. A reply row shows the reply text above the post title.
 */
public class PersonalPostItemView1 extends LinearLayout {

    private TextView titleText;
    private TextView contentText;
    private TextView timeText;
    private TextView countText;
    private PersonalHomePageEntity data;

    public PersonalPostItemView1(Context context) {
        this(context, null);
    }

    public PersonalPostItemView1(Context context, AttributeSet attrs) {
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

    public void setData(PersonalHomePageEntity data) {
        // Stored for the click listener, which reads the URL at click time.
        this.data = data;
        titleText.setText(data.getTitle());
        // For a reply row the reply text replaces the post content, and a reply prefix is added in
        // front of it when it is shown.
        String content = data.isReply() ? data.getReplyContent() : data.getContent();
        contentText.setText(data.isReply() ? "回复：" + content : content);
        // Visibility tests the unprefixed text, so a reply with no text hides the field even
        // though the displayed string would be just the prefix.
        contentText.setVisibility(TextUtils.isEmpty(content) ? GONE : VISIBLE);
        timeText.setText(data.getCreateTime());
        countText.setText(String.format("浏览 %d  回复 %d  赞 %d", data.getViewNum(), data.getReplyNum(), data.getLikeNum()));
    }
}
