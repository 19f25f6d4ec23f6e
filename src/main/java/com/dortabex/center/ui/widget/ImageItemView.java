/*
 * Inflates a vertical header with a picture and a title and fills them from an ImageBean, falling
 * back to the default banner image.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortabex.center.R;
import com.dortabex.center.bean.ImageBean;

/**
 * Header of a theme game list: the theme's picture and title.
 */
public class ImageItemView extends LinearLayout {

    private ImageView imageView;
    private TextView titleView;

    public ImageItemView(Context context) {
        // Creation from code goes through the attribute constructor, where the layout is inflated.
        this(context, null);
    }

    public ImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.item_image_header, this);
        imageView = (ImageView) findViewById(R.id.iv_theme);
        titleView = (TextView) findViewById(R.id.tv_theme_title);
    }

    public void setData(ImageBean bean) {
        titleView.setText(bean.getTitle());
        // A null or empty image path shows the default banner directly. Otherwise Glide shows the
        // banner as a placeholder while the picture loads.
        if (!TextUtils.isEmpty(bean.getThemeImage())) {
            Glide.with(getContext()).load(bean.getThemeImage()).placeholder(R.mipmap.index_banner_default).into(imageView);
        } else {
            imageView.setImageResource(R.mipmap.index_banner_default);
        }
    }
}
