/*
 * Fills a container with one small card per recommended region, each showing an icon, a name and a
 * follow toggle. bindData rebuilds the container on every call, so cards never pile up when the
 * same view is rebound. Each card captures its own bean and follow text in final locals, so its
 * clicks and its asynchronous follow response touch only that card. A successful follow response
 * repaints the card from the server's follow type, shows the message, notifies the adapter
 * listener and posts CommonEvent(1) on the bus.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.bean.BaseRowResult;
import com.dortabex.center.bean.CommunityAllRegionDataEntity;
import com.dortabex.center.bean.CommunityAllRegionEntity;
import com.dortabex.center.bean.FollowType;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.CommonEvent;
import com.dortabex.center.api.ApiClient;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.ui.adapter.RegionAdapter2;
import com.dortabex.center.ui.activity.CommunitySpecialAreaActivity;
import com.dortabex.center.utils.ImageLoader;
import com.dortabex.center.utils.ToastUtils;

import java.util.List;

public class CommunityAllRegionRecommendFollowView extends RelativeLayout implements View.OnClickListener {

    /**
     * Receives one inflated card per recommended region and is emptied at the start of every
     * bindData.
     */
    private LinearLayoutContainer container;

    public CommunityAllRegionRecommendFollowView(Context context) {
        this(context, null);
    }

    public CommunityAllRegionRecommendFollowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityAllRegionRecommendFollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.community_all_region_recommend_follow_item_view, this);
        container = (LinearLayoutContainer) findViewById(R.id.layout_container);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            default:
                break;
        }
    }

    /**
     * A null item or null list returns before the container is cleared, so any cards already built
     * stay on screen. An empty list clears the container and adds nothing.
     */
    public void bindData(CommunityAllRegionEntity item, RegionAdapter2.FollowChangeListener listener) {
        if (item == null || item.getRecommendRegionList() == null) {
            return;
        }

        List<CommunityAllRegionDataEntity.RecommendRegionListBean> recommendRegionList = item.getRecommendRegionList();
        // Cleared before the loop so that rebinding replaces the cards; with three recommendations
        // the container ends up holding exactly three.
        container.removeAllViews();
        for(int i=0;i < recommendRegionList.size();i++) {
            // Final so that every listener created in this pass keeps this bean; for example, the
            // second card's taps always use recommendRegionList.get(1).
            final CommunityAllRegionDataEntity.RecommendRegionListBean bean = recommendRegionList.get(i);
            // Inflated with no parent, so the card's root layout attributes are not applied as
            // parent params; addView gives it the container's default params.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.all_region_recommend_follow_item_view, null);
            ImageView portraitImage = (ImageView) view.findViewById(R.id.portrait_image);
            // The icon and the name both open the same region page, giving two tap targets for one
            // action.
            portraitImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommunitySpecialAreaActivity.launch(getContext(), bean.getRegionId(), bean.getRegionName());
                }
            });
            ImageLoader.load(portraitImage, bean.getRegionIcon(), 32, R.mipmap.logo_dortabex);
            final TextView regionNameText = (TextView) view.findViewById(R.id.region_name_text);
            regionNameText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommunitySpecialAreaActivity.launch(getContext(), bean.getRegionId(), bean.getRegionName());
                }
            });
            regionNameText.setText(bean.getRegionName());
            final TextView followText = (TextView) view.findViewById(R.id.follow_text);
            // The initial state comes from the bean: only isFollow == 1 shows the followed style.
            updateFollowButton(followText, bean.getIsFollow() == 1);
            followText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The request carries this card's region ID, and the response closes over this
                    // card's followText, so only the tapped card is repainted.
                    ApiClient.getInstance().followRegion(bean.getRegionId(), new ResponseCallback<BaseRowResult<FollowType>>() {
                        @Override
                        public void onSuccess(BaseRowResult<FollowType> entity, boolean isFromCache) {
                            // Nothing changes unless the code is the string 1; onFailed is empty,
                            // so a failed request leaves the card as it was.
                            if("1".equals(entity.getCode())) {
                                if(entity.getData().getFollowType() == 1) {
                                    updateFollowButton(followText, true);
                                } else {
                                    updateFollowButton(followText, false);
                                }
                                ToastUtils.show(entity.getMsg());
                                // The method parameter is captured by the inner class; when it is
                                // null, the adapter is not notified.
                                if(listener != null) {
                                    listener.onFollowChanged();
                                }
                                BusProvider.post(new CommonEvent(1));
                            }
                        }

                        @Override
                        public void onFailure(BaseRowResult<FollowType> entity) {

                        }
                    });
                }
            });
            container.addView(view);
        }
    }

    /**
     * Swaps background drawable, text colour and label together, using the same resources as the
     * region row; a null view is ignored.
     */
    private void updateFollowButton(TextView followText, boolean isFollowed) {
        if(followText != null) {
            if(isFollowed) {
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
}
