/*
 * Shows one article entry as a picture, title and subtitle, and opens the article page for the
 * bound ShuoyouDetail when tapped. setShuoYouData must run before a tap does anything, because
 * taps with no detail are ignored.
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

import com.bumptech.glide.Glide;
import com.dortabex.center.R;
import com.dortabex.center.bean.ShuoyouDetail;
import com.dortabex.center.ui.fragment.LoginNavigator;

/**
 * A Shuoyou article in the collection list; tapping it opens the article.
 */
public class IndexContentWebView extends LinearLayout implements View.OnClickListener {

    private ImageView photoView;
    private TextView titleView;
    private TextView subtitleView;
    private ShuoyouDetail detail;

    public IndexContentWebView(Context context) {
        this(context, null);
    }

    public IndexContentWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.item_shuoyou, this);
        photoView = (ImageView) findViewById(R.id.iv_shuoyou);
        titleView = (TextView) findViewById(R.id.tv_shuoyou_title);
        subtitleView = (TextView) findViewById(R.id.tv_shuoyou_subtitle);
        // The layout's label text is always hidden in this row.
        findViewById(R.id.tv_shuoyou_label).setVisibility(GONE);
        setOnClickListener(this);
    }

    public void setShuoYouData(ShuoyouDetail detail) {
        this.detail = detail;
        titleView.setText(detail.getTitle());
        // A null subtitle is passed to the TextView as empty text.
        subtitleView.setText(detail.getSubtitle() == null ? "" : detail.getSubtitle());
        // The photo path wins, and the background is used only when the photo path is null or
        // empty, so an entry with no photo path but a background loads the background. When both
        // are empty, the default banner is shown instead.
        String photo = !TextUtils.isEmpty(detail.getPhotopath()) ? detail.getPhotopath() : detail.getBackground();
        if (!TextUtils.isEmpty(photo)) {
            Glide.with(getContext()).load(photo).placeholder(R.mipmap.index_banner_default).into(photoView);
        } else {
            photoView.setImageResource(R.mipmap.index_banner_default);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before any data is bound do nothing.
        if (detail != null) {
            LoginNavigator.openShuoyouWebPage(getContext(), detail);
        }
    }
}
