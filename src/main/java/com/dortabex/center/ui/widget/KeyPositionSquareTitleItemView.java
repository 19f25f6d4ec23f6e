/*
 * Draws a section header row from a KeyPositionSquareBean with a title and an icon. titleType 1
 * gets the hot icon and a visible "more" link that opens KeyPositionHottestSharingActivity, and
 * any other type gets the recommend icon with the link hidden. The click listener set in initViews
 * reads the data field that setData fills.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.KeyPositionSquareBean;
import com.dortabex.center.ui.activity.KeyPositionHottestSharingActivity;

public class KeyPositionSquareTitleItemView extends LinearLayout {

    private KeyPositionSquareBean data;
    private View moreView;
    private ImageView icon;
    private LinearLayout layout;
    private TextView titleText;

    public KeyPositionSquareTitleItemView(Context context) {
        this(context, null);
    }

    public KeyPositionSquareTitleItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyPositionSquareTitleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.key_position_square_title_item_view, this);
        layout = findViewById(R.id.layout);
        titleText = findViewById(R.id.title_text);
        icon = findViewById(R.id.icon);
        moreView = findViewById(R.id.more);
        // The titleType is checked again at tap time against the latest bound data; the link is
        // only visible for type 1 anyway, and a tap before setData would dereference null.
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.getTitleType() == 1) { //最热分享
                    KeyPositionHottestSharingActivity.start(getContext());
                }
            }
        });
    }

    public void setData(final KeyPositionSquareBean data) {
        this.data = data;
        titleText.setText(data.getTitle());
        // Hidden by default and only re-shown in the type 1 branch below, so a recycled row never
        // keeps the link.
        moreView.setVisibility(GONE);
        if (data.getTitleType() == 1) {
            icon.setBackground(getResources().getDrawable(R.mipmap.icon_hot));
            moreView.setVisibility(VISIBLE);
        } else {
            icon.setBackground(getResources().getDrawable(R.mipmap.icon_recommend));
            moreView.setVisibility(GONE);
        }

    }
}
