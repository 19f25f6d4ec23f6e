/*
 * Inflates a post row layout into itself and keeps references to its select icon and three text
 * fields, which setData fills from an entity. The select icon is hidden for select status 0. For
 * any other status it is shown, ticked for 2 and unticked otherwise. Clicks on the icon go to
 * whatever listener the caller sets.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.PersonalCollectEntity;

/**
 * A collected forum post; in edit mode (selectStatus 1 or 2) a tick box shows, ticked for 2.
 */
public class PersonalCollectItemView extends LinearLayout {

    private ImageView selectImage;
    private TextView titleView;
    private TextView contentView;
    private TextView infoView;

    public PersonalCollectItemView(Context context) {
        this(context, null);
    }

    public PersonalCollectItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_personal_collect, this);
        selectImage = (ImageView) findViewById(R.id.iv_select);
        titleView = (TextView) findViewById(R.id.tv_post_title);
        contentView = (TextView) findViewById(R.id.tv_post_content);
        infoView = (TextView) findViewById(R.id.tv_post_info);
    }

    public void setData(PersonalCollectEntity entity) {
        titleView.setText(entity.getTitle());
        contentView.setText(entity.getContent());
        // Joins nickname and region with two spaces. A missing part becomes empty, so a row with
        // only a region shows the region after two leading spaces.
        infoView.setText((entity.getNickname() == null ? "" : entity.getNickname())
                + (entity.getRegionName() == null ? "" : "  " + entity.getRegionName()));
        // This runs on every bind, so the icon's visibility and image are reset when a row is
        // reused.
        if (entity.getSelectStatus() == 0) {
            selectImage.setVisibility(GONE);
        } else {
            selectImage.setVisibility(VISIBLE);
            selectImage.setBackgroundResource(entity.getSelectStatus() == 2 ? R.mipmap.gou : R.mipmap.gou_unselected);
        }
    }

    public void setOnSelectImageClickListener(View.OnClickListener listener) {
        selectImage.setOnClickListener(listener);
    }
}
