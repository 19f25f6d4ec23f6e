/*
 * Builds a full-width article row in code and inflates its layout. bind fills the picture, title,
 * subtitle and optional label, and hides the top divider on the first row. Tapping the row hands
 * the bound detail to LoginNavigator.openShuoyouWebPage.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortabex.center.R;
import com.dortabex.center.bean.ShuoyouDetail;
import com.dortabex.center.ui.fragment.LoginNavigator;

/**
 * A Shuoyou article row: picture, title, summary and label (the label only in the "all" list).
 * Tapping it opens the article.
 */
public class ShuoYouItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Fixed at construction, so a row cannot switch between showing and hiding labels.
     */
    private final boolean showLabel;
    private ImageView photoView;
    private TextView titleView;
    private TextView subtitleView;
    private TextView labelView;
    private View topLine;
    private ShuoyouDetail detail;

    public ShuoYouItemView(Context context, boolean showLabel) {
        super(context);
        this.showLabel = showLabel;
        setOrientation(VERTICAL);
        // Layout params are set here because the row is created in code rather than inflated from
        // XML: full width, wrapped height.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.item_shuoyou, this);
        photoView = (ImageView) findViewById(R.id.iv_shuoyou);
        titleView = (TextView) findViewById(R.id.tv_shuoyou_title);
        subtitleView = (TextView) findViewById(R.id.tv_shuoyou_subtitle);
        labelView = (TextView) findViewById(R.id.tv_shuoyou_label);
        topLine = findViewById(R.id.line_top);
        setOnClickListener(this);
    }

    public void bind(ShuoyouDetail detail, boolean first) {
        this.detail = detail;
        titleView.setText(detail.getTitle());
        // A null subtitle becomes an empty string, so a recycled row does not keep an earlier
        // subtitle.
        subtitleView.setText(detail.getSubtitle() == null ? "" : detail.getSubtitle());
        // The label shows only when the row was built with showLabel and the detail has a
        // non-empty label.
        labelView.setVisibility(showLabel && !TextUtils.isEmpty(detail.getLabel()) ? VISIBLE : GONE);
        labelView.setText(detail.getLabel());
        // The first row has no top line, so lines appear only between rows.
        topLine.setVisibility(first ? GONE : VISIBLE);
        // A null or empty photo path sets the default banner directly; otherwise the banner is
        // Glide's placeholder while loading.
        if (!TextUtils.isEmpty(detail.getPhotopath())) {
            Glide.with(getContext()).load(detail.getPhotopath()).placeholder(R.mipmap.index_banner_default).into(photoView);
        } else {
            photoView.setImageResource(R.mipmap.index_banner_default);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before bind do nothing.
        if (detail != null) {
            LoginNavigator.openShuoyouWebPage(getContext(), detail);
        }
    }
}
