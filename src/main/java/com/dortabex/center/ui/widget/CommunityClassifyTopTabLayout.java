/*
 * Header of a community region page: region icon, banner photo, title, post count, follow state,
 * pinned posts, region links, three tabs and a type selector. setData fills it from a
 * CommunityRegionTopDataBean and stores the listener for tab and type changes. The selected tab
 * lives in three fields that switchTab moves together. Taps, the selectTab methods and
 * TabChangeEvent all use performClick, so they share the onClick path. The view is registered with
 * BusProvider only while attached, and follow taps call the bbsRegionFollow endpoint directly once
 * a stored account name is found.
 */
package com.dortabex.center.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.bean.BaseRowResult;
import com.dortabex.center.bean.CommunityClassifyRegionInfo;
import com.dortabex.center.bean.CommunityRegionTopDataBean;
import com.dortabex.center.bean.FollowType;
import com.dortabex.center.bean.PostItemEntity;
import com.dortabex.center.bean.RegionLinkBean;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.TabChangeEvent;
import com.dortabex.center.api.ApiClient;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.activity.ActivePageActivity;
import com.dortabex.center.ui.activity.CommonWebviewActivity;
import com.dortabex.center.ui.activity.CommunitySpecialAreaActivity;
import com.dortabex.center.ui.activity.WebViewActivity;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.ui.widget.dialog.TypeSelectDialog;
import com.dortabex.center.utils.ToastUtils;

import java.util.List;

public class CommunityClassifyTopTabLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Assigned only in the one-argument constructor; it hosts the login screen opened when a user
     * without an account taps follow.
     */
    private Activity activity;
    private LinearLayout topContentLayout;
    private ImageView regionIconView;
    private ImageView topPhotoView;
    private MarqueeTextView regionTitleText;
    private TextView subjectNumText;
    private LinearLayout tab1Layout;
    private LinearLayout tab2Layout;
    private LinearLayout tab3Layout;
    private View tabLine1;
    private View tabLine2;
    private View tabLine3;
    private TextView subjectType1Text;
    private TextView subjectType2Text;
    private TextView postType3Text;
    private TextView followText;
    private OnTabChangeListener tabListener;
    private TextView selectedTypeText;
    private LinearLayout tipsLayout;

    /**
     * Pixel sizes from the px40 and px52 dimens, applied with COMPLEX_UNIT_PX so no further
     * scaling is done.
     */
    private int textSizeNormal;
    private int textSizeSelected;

    /**
     * The selected tab, its label and its underline; switchTab always updates all three together,
     * and initViews starts them on tab 1.
     */
    private View selectedTab;
    private TextView selectedText;
    private View selectedLine;

    /**
     * Region ID from the last setData call, sent by the follow button; null until setData has run.
     */
    private String regionId;

    /**
     * Server follow types: 1 repaints the button as followed and 2 as unfollowed; any other value
     * leaves the button untouched.
     */
    private int followedType = 1;// 关注
    private int unfollowedType = 2;// 取消关注

    public CommunityClassifyTopTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommunityClassifyTopTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The two-argument constructor runs first, so initViews has finished before the activity is
     * stored.
     */
    public CommunityClassifyTopTabLayout(Context context) {
        this(context, null);
        activity = ((Activity)context);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.community_classify_top_tab_layout, this);
        topContentLayout = (LinearLayout) findViewById(R.id.top_subject_content_layout);
        regionIconView = (ImageView) findViewById(R.id.iv_region_icon);
        topPhotoView = (ImageView) findViewById(R.id.iv_top_photo);
        regionTitleText = (MarqueeTextView) findViewById(R.id.tv_region_title);
        subjectNumText = (TextView) findViewById(R.id.tv_subject_num);
        tab1Layout = (LinearLayout) findViewById(R.id.tab1);
        tab2Layout = (LinearLayout) findViewById(R.id.tab2);
        tab3Layout = (LinearLayout) findViewById(R.id.tab3);
        tabLine1 = findViewById(R.id.tab_line1);
        tabLine2 = findViewById(R.id.tab_line2);
        tabLine3 = findViewById(R.id.tab_line3);
        subjectType1Text = (TextView) findViewById(R.id.tv_subject_type1);
        subjectType2Text = (TextView) findViewById(R.id.tv_subject_type2);
        postType3Text = (TextView) findViewById(R.id.tv_post_type3);
        followText = (TextView) findViewById(R.id.tv_follow);
        selectedTypeText = (TextView) findViewById(R.id.selectX);
        tipsLayout = (LinearLayout) findViewById(R.id.tips_layout);
        tab1Layout.setOnClickListener(this);
        tab2Layout.setOnClickListener(this);
        tab3Layout.setOnClickListener(this);
        followText.setOnClickListener(this);
        findViewById(R.id.select_layout).setOnClickListener(this);

        // Tab 1 starts selected with the larger size, the color_252525 colour and a visible
        // underline, to match the three selection fields set just after. The other tabs keep their
        // layout defaults until switchTab restyles them.
        textSizeNormal = getResources().getDimensionPixelSize(R.dimen.px40);
        textSizeSelected = getResources().getDimensionPixelSize(R.dimen.px52);
        subjectType1Text.setTextColor(ContextCompat.getColor(getContext(), R.color.color_252525));
        subjectType1Text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSelected);
        tabLine1.setVisibility(VISIBLE);
        selectedTab = tab1Layout;
        selectedText = subjectType1Text;
        selectedLine = tabLine1;
    }

    /**
     * Positions 0, 1 and 2 click tabs 1, 2 and 3. The click passes through onClick and switchTab,
     * so the listener fires only if the tab really changes; other positions are ignored.
     */
    @Subscribe
    public void tabChangeEvent(TabChangeEvent event) {

        Log.d("tabChangeEvent======", "tabChangeEvent: "+ event.getPosition());

        switch (event.getPosition()) {

            case 0:
                if(tab1Layout != null) {
                    tab1Layout.performClick();
                }
                break;

            case 1:
                if(tab2Layout != null) {
                    tab2Layout.performClick();
                }
                break;

            case 2:
                if(tab3Layout != null) {
                    tab3Layout.performClick();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Selection from code uses performClick, so it takes the same path as a tap.
     */
    public void selectTab1() {
        if(tab1Layout != null) {
            tab1Layout.performClick();
        }
    }

    public void selectTab2() {
        if(tab2Layout != null) {
            tab2Layout.performClick();
        }
    }

    public void selectTab3() {
        if(tab3Layout != null) {
            tab3Layout.performClick();
        }
    }

    /**
     * Shows the chosen type label in the selector; a null view is ignored.
     */
    public void setTextSetText(String text) {
        if(selectedTypeText != null) {
            selectedTypeText.setText(text);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Registered on attach and unregistered on detach, so the view takes bus events only while
        // attached and the bus does not keep a detached view.
        BusProvider.register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        BusProvider.unregister(this);
        super.onDetachedFromWindow();
    }



    /**
     * A user counts as logged in when the stored account name is non-empty after
     * StringUtils.decode; the preference read defaults to an empty string.
     */
    private boolean isLoggedIn() {
        String accountName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        return !TextUtils.isEmpty(accountName);
    }

    /**
     * The parameters are the common set, then the account name, then the region ID, in that order.
     * The request is sent as an uncached POST tagged bbsRegionFollow.
     */
    private void followRegion(String regionId) {
        String accountName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        HttpRequest.RequestParamsBuilder builder = new HttpRequest.RequestParamsBuilder()
                .addCommonParams()
                .add(accountName)
                .add(regionId);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsRegionFollow", builder);
        new HttpRequest.RequestBuilder()
                .setUrl(url)
                .setUseCache(false)
                .setPost(true)
                .build()
                .execute(new ResponseCallback<BaseRowResult<FollowType>>() {
                    @Override
                    public void onSuccess(BaseRowResult<FollowType> entity, boolean isFromCache) {
                        // Only a code of the string 1 with non-null data updates the button. The
                        // message is shown and AppState.isAdShown is set to true whenever the code
                        // is 1, even when the data is null or its type matches neither constant.
                        if("1".equals(entity.getCode())) {
                            FollowType data = entity.getData();
                            if(data != null) {
                                if(data.getFollowType() == followedType) {
                                    setFollowStatus(true);
                                } else if(data.getFollowType() == unfollowedType){
                                    setFollowStatus(false);
                                }
                            }
                            ToastUtils.show(entity.getMsg());
                            AppState.isAdShown = true;
                        }
                    }

                    @Override
                    public void onFailure(BaseRowResult<FollowType> entity) {
                        if(entity != null) {
                            ToastUtils.show(entity.getMsg());
                        }
                    }

                    @Override
                    public void onError(String error, int code) {
                        super.onError(error, code);
                        ToastUtils.show(StringUtils.decode(error));
                    }

                }, "bbsRegionFollow");
        }

    /**
     * data and its region info must be non-null. The pinned-post and link rows are emptied first,
     * so repeated calls replace their rows instead of appending.
     */
    public void setData(CommunityRegionTopDataBean data, OnTabChangeListener listener) {
        this.tabListener = listener;
        if(topContentLayout.getChildCount() > 0) {
            topContentLayout.removeAllViews();
        }

        if(tipsLayout.getChildCount() > 0) {
            tipsLayout.removeAllViews();
        }
        // 区群信息
        CommunityClassifyRegionInfo regionInfo = data.getRegionInfo();
        regionId = regionInfo.getRegionId();
        Glide.with(ZApplication.getInstance()).load(regionInfo.getRegionIcon())
                .placeholder(R.mipmap.cat_red)
                .into(regionIconView);
        subjectNumText.setText(String.format("帖子：%s", regionInfo.getPostNum()));
        // An empty region name leaves the title unchanged, so a later setData with no name keeps
        // the earlier title.
        if(!TextUtils.isEmpty(regionInfo.getRegionName())) {
            String message = String.format(getResources().getString(R.string.region_format), regionInfo.getRegionName());
            regionTitleText.setText(message);
        }

        Glide.with(ZApplication.getInstance()).load(regionInfo.getRegionPhoto())
                .placeholder(R.mipmap.bg_community_classify_top_default).centerCrop().into(topPhotoView);

        // Only an isFollow of 1 counts as followed.
        setFollowStatus(regionInfo.getIsFollow() == 1 ? true: false);
        // 内容置顶帖子
        List<PostItemEntity> topPostList = data.getTopPostList();
        // With no pinned posts the block is hidden. Otherwise each post becomes one row whose tap
        // opens its URL in the common web view; the URL is copied to a final local so that each
        // row keeps its own.
        if(topPostList != null && !topPostList.isEmpty()) {
            topContentLayout.setVisibility(VISIBLE);
            for(PostItemEntity entity: topPostList) {
                final String postUrl = entity.getPostUrl();
                View view = LayoutInflater.from(getContext()).inflate(R.layout.community_classify_top_content_item, null);
                TextView postNameText = (TextView) view.findViewById(R.id.tv_post_name);
                postNameText.setText(entity.getPostName());
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonWebviewActivity.start(getContext(), postUrl);
                    }
                });
               topContentLayout.addView(view);
            }
        } else {
            topContentLayout.setVisibility(GONE);
        }

        // 分区链接
        List<RegionLinkBean> regionLink = data.getRegionLink();
        // Links are added only when present; the tips row is never hidden here, so with no links
        // it simply has no children.
        if(regionLink != null && !regionLink.isEmpty()) {
            for(final RegionLinkBean link: regionLink) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.community_classify_top_tips_item, null);
                TextView nameText = (TextView) view.findViewById(R.id.tv_name);
                nameText.setText(link.getName());
                nameText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRegionLinkClick(link);
                    }
                });
                tipsLayout.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab1:
                switchTab(tab1Layout, subjectType1Text, tabLine1, 0);
                break;

            case R.id.tab2:
                switchTab(tab2Layout, subjectType2Text, tabLine2, 1);
                break;

            case R.id.tab3:
                switchTab(tab3Layout, postType3Text, tabLine3, 2);
                break;

            // The dialog is shown through the FragmentActivity support manager, so the context
            // must be a FragmentActivity. A choice updates the selector label before the index and
            // text go to the listener.
            case R.id.select_layout:
                TypeSelectDialog dialog  = new TypeSelectDialog(new TypeSelectDialog.OnTypeSelectListener() {
                    @Override
                    public void onTypeSelected(int position, String text) {
                        setTextSetText(text);
                        if(tabListener != null) {
                            tabListener.onTypeSelected(position, text);
                        }
                    }
                });
                dialog.show(((FragmentActivity)getContext()).getSupportFragmentManager(), "CommunityListTypeSelectDialog");
                break;

           // Without a stored account the login screen opens for result with request code 4096,
           // and no follow request is sent.
           case R.id.tv_follow:
               if(isLoggedIn()) {
                   followRegion(regionId);
               } else { // 登陆
                   LoginNavigator.openHomePageForResult(activity != null ? activity : (Activity) getContext(), 4096);
               }
               break;

            default:
                break;
        }
    }

    /**
     * Tapping the tab that is already selected does nothing, not even notify the listener.
     * Otherwise the old label turns color_666666 at normal size, and its line goes INVISIBLE but
     * keeps its space. The new tab takes the selected style, and the shared fields move before the
     * listener gets the index; switching from tab 1 to tab 3 reports 2.
     */
    private void switchTab(View targetTab, TextView targetText, View targetLine, int position) {
        if(targetTab != selectedTab) {
            targetLine.setVisibility(VISIBLE);
            selectedLine.setVisibility(INVISIBLE);
            selectedText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
            selectedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeNormal);
            targetText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_252525));
            targetText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeSelected);
            selectedTab = targetTab;
            selectedText = targetText;
            selectedLine = targetLine;
            if(tabListener != null) {
                tabListener.onTabChanged(position);
            }
        }
    }

    /**
     * Background, text colour and label change together; a null view is ignored.
     */
    private void setFollowStatus(boolean isFollowed) {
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

    /**
     * The click report goes out first and its result is ignored; navigation starts at once without
     * waiting for it.
     */
    private void onRegionLinkClick(final RegionLinkBean entity) {
        ApiClient.getInstance().reportRegionLinkClick(entity.getId(), new ResponseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult entity, boolean isFromCache) {
            }

            @Override
            public void onFailure(BaseResult entity) {

            }
        });
        String url = entity.getGourl();
        // actionType 1 stays in the app: subtype 1 opens ActivePageActivity with the URL, subtype
        // 2 the common web view, and any other subtype passes the URL as the region ID to the
        // region page.
        if("1".equals(entity.getActionType())) {// 内部跳转
            if("1".equals(entity.getActionSubType())) {
                Intent intent = new Intent();
                intent.setClass(getContext(), ActivePageActivity.class);
                intent.putExtra("url", url);
                getContext().startActivity(intent);
            } else if("2".equals(entity.getActionSubType())) {
                CommonWebviewActivity.start(getContext(), url);
            } else {// 跳到分区
                CommunitySpecialAreaActivity.launch(getContext(), url, entity.getRegionName());
            }
        } else if("2".equals(entity.getActionType())) {// 外部H5
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("url", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } else { // 跳转其他应用
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        }
    }

    /**
     * onTabChanged receives 0 to 2 from switchTab; onTypeSelected receives the dialog's position
     * and label after the selector text has been updated.
     */
    public interface OnTabChangeListener {

        void onTabChanged(int index);

        void onTypeSelected(int index, String name);
    }
}
