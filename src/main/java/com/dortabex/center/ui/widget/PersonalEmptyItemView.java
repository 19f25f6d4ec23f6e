/*
 * Inflates a single-message layout and lets the caller replace its text.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;

/**
 * 列表末尾的空白/没有更多内容行
 */
public class PersonalEmptyItemView extends LinearLayout {

    public PersonalEmptyItemView(Context context) {
        this(context, null);
    }

    public PersonalEmptyItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.personal_empty_item_view, this);
    }

    /**
     * Looks the text view up on each call instead of caching it; the text is set as given, so null
     * or empty shows a blank line.
     */
    public void setEmptyContent(String content) {
        ((TextView) findViewById(R.id.tv_empty_content)).setText(content);
    }
}
