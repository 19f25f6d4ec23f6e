/*
 * Inflates a search-result row for a forum region. bind shows the region name with the searched
 * keyword highlighted by SearchRegionTopicView.highlight and rendered through Html.fromHtml, then
 * loads the region photo with Glide. The bound entity is kept so the row's own click handler can
 * open CommunitySpecialAreaActivity with the region's id and name.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortabex.center.R;
import com.dortabex.center.bean.CommunityForumEntity;
import com.dortabex.center.ui.activity.CommunitySpecialAreaActivity;

/**
 * A region (forum) in the search results, the searched word in red; tapping it opens the region.
 */
public class SearchCommunityRegionItemView extends LinearLayout implements View.OnClickListener {

    private ImageView photoView;
    private TextView nameView;
    private CommunityForumEntity forum;

    public SearchCommunityRegionItemView(Context context) {
        this(context, null);
    }

    public SearchCommunityRegionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.item_search_region, this);
        photoView = (ImageView) findViewById(R.id.iv_region);
        nameView = (TextView) findViewById(R.id.tv_region_name);
        setOnClickListener(this);
    }

    public void bind(CommunityForumEntity forum, String keyword) {
        this.forum = forum;
        // A null name becomes an empty string because highlight calls text.contains, which would
        // throw on null.
        String name = forum.getRegionName() == null ? "" : forum.getRegionName();
        nameView.setText(Html.fromHtml(SearchRegionTopicView.highlight(name, keyword)));
        // With a null or empty photo URL, the logo is set directly. Otherwise the logo only serves
        // as Glide's placeholder while the photo loads.
        if (!TextUtils.isEmpty(forum.getPhoto())) {
            Glide.with(getContext()).load(forum.getPhoto()).placeholder(R.mipmap.logo_dortabex).into(photoView);
        } else {
            photoView.setImageResource(R.mipmap.logo_dortabex);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before bind do nothing.
        if (forum != null) {
            CommunitySpecialAreaActivity.launch(getContext(), forum.getRegionId(), forum.getRegionName());
        }
    }
}
