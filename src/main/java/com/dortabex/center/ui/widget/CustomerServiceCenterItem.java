/*
 * Builds an expandable question row: setData fills the title and the answer and collapses the
 * answer, and each tap on the row switches the answer between shown and gone.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.CustomerServiceCenterBean;

/**
 * 客服中心问题行; a click shows or hides the answer
 */
public class CustomerServiceCenterItem extends LinearLayout {

    private TextView titleText;
    private TextView contentText;

    public CustomerServiceCenterItem(Context context) {
        // Creation from code passes no attributes to the two-argument constructor, where all the
        // setup happens.
        this(context, null);
    }

    public CustomerServiceCenterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.customer_service_center_item, this);
        titleText = (TextView) findViewById(R.id.tv_question_title);
        contentText = (TextView) findViewById(R.id.tv_question_content);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than VISIBLE, including INVISIBLE, opens the answer, and VISIBLE
                // closes it with GONE, which also frees its space.
                contentText.setVisibility(contentText.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    public void setData(CustomerServiceCenterBean bean) {
        titleText.setText(bean.getTitle());
        contentText.setText(bean.getContent());
        // Rebinding always starts collapsed, so a reused row does not keep the previous question's
        // answer open.
        contentText.setVisibility(GONE);
    }
}
