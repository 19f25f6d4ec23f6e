/*
 * Shows one square-grid post tile from a KeyPositionSquareBean: a cover image, a video badge when
 * a video URL is present, the title, the heat count, a region or topic tag, and a "TOP n" label.
 * setData stores the bean that the whole-tile click listener from initViews reads to open the post
 * URL in a web view. The tag listener is replaced on each bind and opens the region or topic
 * instead. Item type 2004 decides whether the tile is hidden and whether the rank label shows.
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

import com.dortabex.center.R;
import com.dortabex.center.bean.KeyPositionSquareBean;
import com.dortabex.center.ui.activity.CommonWebviewActivity;
import com.dortabex.center.ui.activity.CommunitySpecialAreaActivity;
import com.dortabex.center.ui.activity.SubjectTalkActivity;
import com.dortabex.center.utils.ImageLoader;

public class KeyPositionSquareItemView extends LinearLayout {

    /**
     * Null until setData runs, so a tile tap before the first bind would dereference null.
     */
    private KeyPositionSquareBean bean;
    private View layout;

    private ImageView videoImage;

    private TextView sortText;
    private TextView nameText;

    private TextView tagText;
    private View allLayout;

    private TextView videoText;
    private ImageView videoIcon;
    private TextView hotSizeText;

    public KeyPositionSquareItemView(Context context) {
        this(context, null);
    }

    public KeyPositionSquareItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KeyPositionSquareItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.key_position_square_item_view, this);
        videoImage = findViewById(R.id.videoImg);
        hotSizeText = findViewById(R.id.hot_size_text);

        videoIcon = findViewById(R.id.icon_video);
        videoText = findViewById(R.id.text_video);

        sortText = findViewById(R.id.sort_text);
        nameText = findViewById(R.id.name);
        tagText = findViewById(R.id.tag);

        layout = findViewById(R.id.layout);
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonWebviewActivity.start(getContext(), bean.getPostUrl());
            }
        });

        allLayout = findViewById(R.id.all_layout);
    }

    public void setData(final KeyPositionSquareBean data) {
        bean = data;
        String videoUrl = data.getVideoImg();
        String video = data.getVideo();
        data.getImg();

        // The badge is reset to hidden before the check, so a recycled tile shows it only when
        // this bean has a non-empty video URL.
        videoIcon.setVisibility(GONE);
        videoText.setVisibility(GONE);

        if (!TextUtils.isEmpty(video)) {
            videoIcon.setVisibility(VISIBLE);
            videoText.setVisibility(VISIBLE);
        }

        ImageLoader.load(videoImage, videoUrl, R.mipmap.bg_key_post_cover_image_default);
        // The tile is reset to visible, then hidden for type 2004 when the index exceeds the list
        // size, e.g. index 6 with listSize 5.
        layout.setVisibility(VISIBLE);

        if (data.getItemType() == 2004
                && data.getIndex() > data.getListSize()) {

            layout.setVisibility(GONE);
        }

        // The label text is always set, e.g. "TOP 3", but it is visible only for type 2004 with
        // index 4 or less; INVISIBLE keeps its space in the layout.
        sortText.setText("TOP " + data.getIndex());
        if (data.getItemType() == 2004
                && data.getIndex() <= 4) {

            sortText.setVisibility(VISIBLE);
        } else {
            sortText.setVisibility(INVISIBLE);
        }

        nameText.setText(data.getPostName());

        // A region shows its name, and a topic shows its name between hashes, e.g. "#Racing#".
        if (!data.isTopic())//判断是游戏还是话题
        {
            tagText.setText(data.getRegionName());
        } else {
            tagText.setText("#" + data.getTopicsName() + "#");
        }

        hotSizeText.setText(data.getHotTotal());

        // The listener closes over the final data, so a tap opens the region or topic of the bean
        // bound at that moment.
        tagText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!data.isTopic())//判断是游戏还是话题
                {
                    String communityId = data.getRegionId();
                    String communityName = data.getRegionName();
                    CommunitySpecialAreaActivity.launch(getContext(), communityId, communityName);
                } else {
                    String topicsId = data.getTopicsId();
                    String topicsName = data.getTopicsName();
                    SubjectTalkActivity.start(getContext(), topicsId, topicsName);
                }
            }
        });

    }
}
