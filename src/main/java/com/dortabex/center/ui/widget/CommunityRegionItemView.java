/*
 * Renders region search results. For each result row it builds a tile with an icon, the region
 * name with the search keyword highlighted, and a follow button. Tapping the icon or the name
 * opens that region's page. Tapping follow calls ApiClient.followRegion and, when the reply
 * carries success code "1", restyles that row's button from the returned follow type. Highlighting
 * uses the keyword passed to bindRegions.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.api.ApiClient;
import com.dortabex.center.bean.BaseRowResult;
import com.dortabex.center.bean.CommunityForumEntity;
import com.dortabex.center.bean.FollowType;
import com.dortabex.center.bean.SearchObjectEntity;
import com.dortabex.center.bean.SearchResultAllEntity;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.ui.activity.CommunitySpecialAreaActivity;
import com.dortabex.center.utils.ImageLoader;
import com.dortabex.center.utils.ToastUtils;

import java.util.List;

public class CommunityRegionItemView extends RelativeLayout implements View.OnClickListener {
    private String keyword;
    private LinearLayoutContainer container;

    public CommunityRegionItemView(Context context) {
        this(context, null);
    }

    public CommunityRegionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityRegionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_community_region_view, this);
        container = (LinearLayoutContainer) findViewById(R.id.layout_container);
    }

    /**
     * Requires a non-null entity with a non-null row list, a CommunityForumEntity in every result,
     * and a non-null keyword, because String.contains throws on null. The container is cleared
     * first, so rebinding replaces the old tiles.
     */
    public void bindRegions(SearchObjectEntity entity, String keyword) {
        List<SearchResultAllEntity> row = entity.getRow();
        container.removeAllViews();
        for (int i = 0; i < row.size(); i++) {

            final CommunityForumEntity forum = row.get(i).getCommunityForumEntity();

            View view = LayoutInflater.from(getContext()).inflate(R.layout.all_region_recommend_follow_item_view, null);
            final ImageView portraitImage = (ImageView) view.findViewById(R.id.portrait_image);
            //需要添加到竖屏页面中
            portraitImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到专区竖屏界面
                    CommunitySpecialAreaActivity.launch(getContext(), forum.getRegionId(), forum.getRegionName());
                }
            });

            ImageLoader.load(portraitImage, forum.getPhoto(), 32, null);

            final TextView regionNameText = (TextView) view.findViewById(R.id.region_name_text);
            regionNameText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 跳转到专区竖屏界面
                    CommunitySpecialAreaActivity.launch(getContext(), forum.getRegionId(), forum.getRegionName());
                }
            });

            // If the name does not contain the keyword, it is shown as it is.
            // Every occurrence is wrapped: for example, "Racing Zone" with keyword
            // "Zone" becomes "Racing <font color=\"#E6002D\">Zone</font>", which fromHtml renders
            // with "Zone" in red.
            String regionName = SearchRegionTopicView.highlight(forum.getRegionName(), keyword);
            Spanned spanned = Html.fromHtml(regionName);

            regionNameText.setText(spanned);
            TextView followText = (TextView) view.findViewById(R.id.follow_text);
            // An isFollow value of 1 shows the followed style; any other value shows the follow
            // style.
            updateFollowButton(followText, forum.getIsFollow() == 1 ? true : false);
            followText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback updates the same followText instance captured for this row, so
                    // each tile tracks its own state.
                    ApiClient.getInstance().followRegion(forum.getRegionId(),
                            new ResponseCallback<BaseRowResult<FollowType>>() {
                                @Override
                                public void onFailure(BaseRowResult<FollowType> entity) {
                                }

                                // Only reply code "1" changes anything, and getData() is then
                                // expected to be non-null. Follow type 1 shows the followed style
                                // and any other type the follow style. Failures are ignored, so
                                // the button keeps its previous look.
                                @Override
                                public void onSuccess(BaseRowResult<FollowType> entity, boolean isFromCache) {
                                    //关注或者取消关注的接口
                                    if ("1".equals(entity.getCode())) {
                                        //关注成功，接口返回将详情返回,并且刷新列表?不刷新列表,仅修改本地
                                        if (entity.getData().getFollowType() == 1) {
                                            updateFollowButton(followText, true);
                                        } else {
                                            //取消关注……
                                            updateFollowButton(followText, false);
                                        }
                                        ToastUtils.show(entity.getMsg());
                                    }
                                }
                            });
                }
            });
            container.addView(view);
        }
    }

    /**
     * Does nothing for a null view. Otherwise it sets the text together with the background and
     * text colour, so all three always match.
     */
    private void updateFollowButton(TextView followText, boolean isFollow) {

        if (followText != null) {
            if (isFollow) {
                followText.setBackground(getContext().getResources().getDrawable(R.drawable.bg_cccccc_stroke_r48));
                followText.setTextColor(getContext().getResources().getColor(R.color.color_252525));
                followText.setText("已关注");
            } else {
                followText.setBackground(getContext().getResources().getDrawable(R.drawable.bg_e6002d_circular));
                followText.setTextColor(getContext().getResources().getColor(R.color.white));
                followText.setText("关注");
            }
        }

    }

    public void setKeyWord(String keyword) {
        this.keyword = keyword;
    }


    /**
     * Reads the id and discards it; no click is handled here.
     */
    @Override
    public void onClick(View v) {
        v.getId();
    }
}
