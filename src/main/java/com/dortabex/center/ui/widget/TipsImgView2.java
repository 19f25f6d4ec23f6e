/*
 * Inflates view_tips_img2 through the TipsImgView constructor, then exposes the label, both icons,
 * the status text and the action button as public fields for callers to fill in.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.FirmwareTipsBean;

/**
 * 带状态的教程步骤：在 TipsImgView 之上多一个标签、状态图标与文字和一个操作按钮（默认隐藏）。
 */
public class TipsImgView2 extends TipsImgView {
    public TextView label;
    public ImageView labelIcon;
    public ImageView statusIcon;
    public TextView statusText;
    public Button actionButton;

    public TipsImgView2(Context context, int index, FirmwareTipsBean bean) {
        // The super call inflates the layout, so the findViewById lookups below work only after
        // it.
        super(context, index, bean, R.layout.view_tips_img2);
        label = (TextView) findViewById(R.id.tips_label);
        labelIcon = (ImageView) findViewById(R.id.tips_label_icon);
        statusIcon = (ImageView) findViewById(R.id.tips_status_icon);
        statusText = (TextView) findViewById(R.id.tips_status_text);
        actionButton = (Button) findViewById(R.id.tips_action);
    }
}
