/*
 * Inflates a search-result row for a topic. bind renders the title with the keyword highlighted
 * and shows or hides the divider. The static highlight method builds the HTML, and the region row
 * reuses it as well.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.CommunityTopicListBean;

/**
 * A topic in the search results, the searched word in red.
 */
public class SearchRegionTopicView extends LinearLayout {

    private TextView titleView;
    private View lineView;

    public SearchRegionTopicView(Context context) {
        this(context, null);
    }

    public SearchRegionTopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.item_search_topic, this);
        titleView = (TextView) findViewById(R.id.tv_topic_title);
        lineView = findViewById(R.id.line_view);
    }

    /**
     * An empty title falls back to the topic name. lineMode 1 shows the divider line; any other
     * value hides it.
     */
    public void bind(CommunityTopicListBean topic, int lineMode, String keyword) {
        String title = topic.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = topic.getTopicName();
        }
        titleView.setText(Html.fromHtml(highlight(title == null ? "" : title, keyword)));
        lineView.setVisibility(lineMode == 1 ? VISIBLE : GONE);
    }

    /**
     * HTML-escapes the text and wraps each non-overlapping match of the keyword in a red font tag.
     * For example, text "a<b a" with keyword "a" gives the tagged "a", then "&lt;b ", then the
     * tagged "a", and finally an empty tail.
     */
    public static String highlight(String text, String keyword) {
        // An empty keyword returns the escaped text unchanged. It must not reach the loop:
        // indexOf("") matches at start, and start would never advance.
        if (TextUtils.isEmpty(keyword) || !text.contains(keyword)) {
            return TextUtils.htmlEncode(text);
        }
        StringBuilder sb = new StringBuilder();
        int start = 0;
        int idx;
        while ((idx = text.indexOf(keyword, start)) >= 0) {
            sb.append(TextUtils.htmlEncode(text.substring(start, idx)))
                    .append("<font color=\"#E6002D\">").append(TextUtils.htmlEncode(keyword)).append("</font>");
            // The search resumes after the whole match. For example, "aaa" with keyword "aa"
            // highlights the first two letters and leaves the last "a" plain.
            start = idx + keyword.length();
        }
        sb.append(TextUtils.htmlEncode(text.substring(start)));
        return sb.toString();
    }
}
