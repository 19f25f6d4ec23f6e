/*
 * Shows a list of recommended users, each row with a portrait, nickname, post count and a follow
 * button, and sends a follow request when that button is tapped. setData stores the list and calls
 * refreshList, which rebuilds every row from scratch inside the container. Each row's click
 * listener captures its own entity and button, so followUser restyles exactly that button when the
 * server answers. The reply's follow type decides the look: 1 gives the followed style and 2 the
 * unfollowed style.
 */
package com.dortabex.center.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.CommunityUserRecommendFollowEntity;
import com.dortabex.center.bean.FollowType;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.utils.ImageLoader;
import com.dortabex.center.utils.LogUtils;

import java.util.List;

public class CommunityRecommendFollowItemView extends RelativeLayout implements View.OnClickListener {

    /**
     * Found once in initView. Every row built by refreshList is added here, and every row is
     * removed from here before a rebuild.
     */
    private LinearLayoutContainer container;
    private List<CommunityUserRecommendFollowEntity> recommendList;

    /**
     * Follow-type codes that onSuccess compares against the server reply: 1 means now followed, 2
     * means the follow was cancelled.
     */
    private int typeFollowed = 1; // 已经关注
    private int typeCancel = 2;   // 取消关注

    public CommunityRecommendFollowItemView(Context context) {
        this(context, null);
    }

    public CommunityRecommendFollowItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors chain here, so the layout is always inflated and container is
     * always set before setData can run.
     */
    public CommunityRecommendFollowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.community_recommend_follow_itemview, this);
        container = (LinearLayoutContainer) findViewById(R.id.layout_container);
    }

    /**
     * A null list is ignored and the previous rows stay. An empty list clears the container and
     * builds no rows.
     */
    public void setData(List<CommunityUserRecommendFollowEntity> recommendList) {
        if (recommendList == null) {
            return;
        }
        this.recommendList = recommendList;
        refreshList();
    }

    /**
     * Clearing first keeps repeated setData calls from stacking duplicate rows. Rows are added in
     * list order, one inflated view per entity.
     */
    private void refreshList() {
        container.removeAllViews();
        for (int i = 0; i < recommendList.size(); i++) {
            final CommunityUserRecommendFollowEntity entity = recommendList.get(i);
            // The row is inflated with a null parent and added explicitly below, so Android does
            // not apply the layout params from the row XML's root.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.recommend_follow_itemview, null);
            ImageView portraitImage = (ImageView) view.findViewById(R.id.portrait_image);
            ImageLoader.load(portraitImage, entity.getPortrait(), R.mipmap.photo_user);

            TextView nicknameText = (TextView) view.findViewById(R.id.nickname_text);
            nicknameText.setText(entity.getNickName());

            TextView postNumText = (TextView) view.findViewById(R.id.post_num_text);
            postNumText.setText("帖子：" + entity.getPostNum());

            final TextView followText = (TextView) view.findViewById(R.id.follow_text);
            // entity and followText are final per iteration, so each button sends its own user's
            // id and restyles only itself.
            followText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    followUser(entity.getUserId(), followText);
                }
            });
            container.addView(view);
        }
    }


    /**
     * Sends the decoded stored account name and the target userId as POST parameters to the
     * uncached bbsFollow endpoint, tagged "bbsFollow". The same call both follows and unfollows;
     * the server reports which one happened. No login check is made here, so an empty account is
     * sent as is.
     */
    private void followUser(String userId, final TextView followText) {
        String account = PreferenceHelper.getInstance().getString("key_account_name", "");
        account = StringUtils.decode(account);
        RequestParamsBuilder builder = new RequestParamsBuilder().addCommonParams()
                .add(account)
                .add(userId);

        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsFollow", builder);
        LogUtils.log("postBbsFollow-log", "account : " + account);
        LogUtils.log("postBbsFollow-log", "userId : " + userId);

        new RequestBuilder().setUrl(url)
                .setUseCache(false).setPost(true).build()
                .execute(new ResponseCallback<BaseDataResult<FollowType>>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onError(int e) {
                super.onError(e);
            }

            @Override
            public void onFailure(BaseDataResult<FollowType> entity) {
                LogUtils.log("WWXXXXXXXXXX", new Gson().toJson(entity));
            }

            @Override
            public void onError(String errorMsg, int code) {
                super.onError(errorMsg, code);
                LogUtils.log("XXXXXXXXX1", StringUtils.decode(errorMsg));
            }

            // Only the background and text colour change; the button text is left as it was.
            @Override
            public void onSuccess(BaseDataResult<FollowType> response, boolean isFromCache) {
                FollowType data = response.getData();
                try {
                    LogUtils.log("postBbsFollow-log", "data : " + new Gson().toJson(data));
                    LogUtils.log("postBbsFollow-log", "data : " + (data == null));
                } catch (Exception e) {
                }
                // A null data object, or a follow type other than 1 or 2, leaves the button
                // untouched.
                if (data != null) {
                    if (data.getFollowType() == typeFollowed) {
                        LogUtils.log("postBbsFollow-log", "FOLLOW_SUCCESS : " + typeCancel);
                        followText.setBackground(getContext().getResources().getDrawable(R.drawable.bg_cccccc_stroke_r48));
                        followText.setTextColor(getContext().getResources().getColor(R.color.color_252525));
                    } else if (data.getFollowType() == typeCancel) {
                        LogUtils.log("postBbsFollow-log", "FOLLOW_CACEL : " + typeCancel);
                        followText.setBackground(getContext().getResources().getDrawable(R.drawable.bg_e80630_r29));
                        followText.setTextColor(getContext().getResources().getColor(R.color.white));
                    }
                }
            }
        }, "bbsFollow");
    }


    /**
     * Does nothing; all clicks in this view go to the per-row listeners set in refreshList.
     */
    @Override
    public void onClick(View v) {

    }
}
