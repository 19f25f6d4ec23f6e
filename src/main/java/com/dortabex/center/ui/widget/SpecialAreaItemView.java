/*
 * Inflates a grid cell for a special area. setData shows the name, post count and icon, and keeps
 * the area so the constructor's click listener can open CommunitySpecialAreaActivity with its id
 * and name.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.SpecialAreaEntity;
import com.dortabex.center.ui.activity.CommunitySpecialAreaActivity;
import com.dortabex.center.utils.ImageLoader;

/**
 * Grid cell of the special-area page: icon, name and post count; a tap opens the region page.
 */
public class SpecialAreaItemView extends LinearLayout {
    private ImageView iconImage;
    private TextView nameText;
    private TextView postNumText;
    private SpecialAreaEntity area;

    public SpecialAreaItemView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.item_special_area_view, this);
        iconImage = (ImageView) findViewById(R.id.iv_region_icon);
        nameText = (TextView) findViewById(R.id.tv_region_name);
        postNumText = (TextView) findViewById(R.id.tv_post_num);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setData do nothing.
                if (area != null) {
                    CommunitySpecialAreaActivity.launch(getContext(), area.getRegionId(), area.getRegionName());
                }
            }
        });
    }

    /**
     * The area must be non-null because its getters are called directly. It is stored first so a
     * later tap uses it.
     */
    public void setData(SpecialAreaEntity area) {
        this.area = area;
        nameText.setText(area.getRegionName());
        // A null post count shows "0". For example, 15 posts show "帖子：15".
        postNumText.setText("帖子：" + (area.getPostNum() == null ? "0" : area.getPostNum()));
        // The icon URL goes to ImageLoader together with 32 and the logo resource.
        ImageLoader.load(iconImage, area.getRegionIcon(), 32, R.mipmap.logo_dortabex);
    }
}
