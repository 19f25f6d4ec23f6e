/*
 * A vertical row, inflated from its own layout, that shows an optional date header, a select icon,
 * a title, content and an author for one entity. setData stores the entity, and the row-wide click
 * listener installed in the constructor reads it on each click. In edit mode the click is
 * forwarded to the select listener with the select icon as the view; otherwise the post URL, if
 * present, opens in the web view activity.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.PersonalHomePageEntity;
import com.dortabex.center.ui.activity.CommonWebviewActivity;

/**
 * 收藏/浏览历史/点赞行. In edit mode (selectStatus 1 or 2) the select icon shows and a click on
 * the row goes to the select listener; outside it a click opens the post.
 */
public class PersonalCollectItemView1 extends LinearLayout {

    private TextView dateText;
    private ImageView selectImage;
    private TextView titleText;
    private TextView contentText;
    private TextView authorText;
    private PersonalHomePageEntity data;
    /**
     * Kept alongside the icon's own listener so that a row click can reuse it.
     */
    private OnClickListener selectListener;

    public PersonalCollectItemView1(Context context) {
        this(context, null);
    }

    public PersonalCollectItemView1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.personal_collect_item_view1, this);
        dateText = (TextView) findViewById(R.id.tv_collect_date);
        selectImage = (ImageView) findViewById(R.id.iv_collect_select);
        titleText = (TextView) findViewById(R.id.tv_collect_title);
        contentText = (TextView) findViewById(R.id.tv_collect_content);
        authorText = (TextView) findViewById(R.id.tv_collect_author);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before the first setData are ignored.
                if (data == null) {
                    return;
                }
                if (data.getSelectStatus() != 0) {
                    if (selectListener != null) {
                        selectListener.onClick(selectImage);
                    }
                } else if (!TextUtils.isEmpty(data.getPostUrl())) {
                    CommonWebviewActivity.start(getContext(), data.getPostUrl());
                }
            }
        });
    }

    public void setData(PersonalHomePageEntity data) {
        this.data = data;
        dateText.setText(data.getUpdateTime());
        // The date header shows only when the entity's show flag is set and its time is non-empty;
        // otherwise the header is gone and takes no space.
        dateText.setVisibility(data.isShow() && !TextUtils.isEmpty(data.getUpdateTime()) ? VISIBLE : GONE);
        if (data.getSelectStatus() == 0) {
            selectImage.setVisibility(GONE);
        } else {
            selectImage.setVisibility(VISIBLE);
            selectImage.setBackgroundResource(data.getSelectStatus() == 2 ? R.mipmap.gou : R.mipmap.gou_unselected);
        }
        titleText.setText(data.getTitle());
        contentText.setText(data.getContent());
        // Empty content collapses its field, so the title and author close up.
        contentText.setVisibility(TextUtils.isEmpty(data.getContent()) ? GONE : VISIBLE);
        authorText.setText(data.getNickName());
    }

    /**
     * Setting the listener covers both paths: taps on the icon itself and row taps in edit mode.
     */
    public void setOnSelectImageClickListener(OnClickListener listener) {
        selectListener = listener;
        selectImage.setOnClickListener(listener);
    }
}
