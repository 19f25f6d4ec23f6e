/*
 * Header row for one group of search results. setData fills the title and the top divider and
 * records the group type. A tap on the more view posts a SearchMoreEvent carrying that type on the
 * shared bus.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.SearchResultAllEntity;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.SearchMoreEvent;

/**
 * Title of a result group in the "all" search list; "more" switches to that group's tab.
 */
public class TitleItemView extends LinearLayout implements View.OnClickListener {

    private TextView titleView;
    private View moreView;
    private View topLine;
    /**
     * Group type from the last setData call; it stays 0 if more is tapped before any data is
     * bound.
     */
    private int type;

    public TitleItemView(Context context) {
        this(context, null);
    }

    public TitleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.item_search_title, this);
        titleView = (TextView) findViewById(R.id.tv_group_title);
        moreView = findViewById(R.id.tv_group_more);
        topLine = findViewById(R.id.line_top);
        moreView.setOnClickListener(this);
    }

    public void setData(SearchResultAllEntity entity) {
        type = entity.getType();
        titleView.setText(entity.getTitle());
        // isShowLine decides the divider; GONE also frees its space.
        topLine.setVisibility(entity.isShowLine() ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        BusProvider.post(new SearchMoreEvent(type));
    }
}
