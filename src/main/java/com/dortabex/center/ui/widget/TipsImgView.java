/*
 * Builds one step of the firmware tutorial entirely in its constructor: an index badge, text with
 * "&&" turned into line breaks, and an image shown only when the bean has an image URL. The
 * protected constructor lets subclasses supply another layout that uses the same view ids.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.FirmwareTipsBean;
import com.dortabex.center.utils.ImageLoader;

/**
 * 固件升级教程的一步：序号、说明（"&&" 处换行）和图片。
 */
public class TipsImgView extends LinearLayout {
    public TextView badgeText;
    public TextView contentText;
    public ImageView tipsImage;

    public TipsImgView(Context context, int index, FirmwareTipsBean bean) {
        this(context, index, bean, R.layout.view_tips_img);
    }

    protected TipsImgView(Context context, int index, FirmwareTipsBean bean, int layoutId) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(layoutId, this);
        badgeText = (TextView) findViewById(R.id.tips_index);
        contentText = (TextView) findViewById(R.id.tips_content);
        tipsImage = (ImageView) findViewById(R.id.tips_image);
        badgeText.setText(String.valueOf(index));
        // A null bean fills only the index; the text and image keep whatever the layout defines.
        if (bean != null) {
            // For example, "Hold&&Release" shows on two lines. Null content shows as empty text.
            contentText.setText(bean.getContent() == null ? "" : bean.getContent().replace("&&", "\n"));
            // A null or empty image URL hides the ImageView so it takes no space.
            if (!TextUtils.isEmpty(bean.getImage())) {
                tipsImage.setVisibility(VISIBLE);
                ImageLoader.load(tipsImage, bean.getImage());
            } else {
                tipsImage.setVisibility(GONE);
            }
        }
    }
}
