/*
 * Builds the personal center screen. On view creation it finds the widgets, wires a click handler
 * for each entry, applies the current theme, and starts the user summary, coin balance and banner
 * requests and the update dot check. Most entries first test a login flag, which is a non-empty
 * decoded account name in preferences, and send logged-out users to the login navigator instead of
 * the target page. Network callbacks write into shared fields (userCenterData, actionUrl,
 * bannerList) and then refresh views. onResume and UserInfoChangeEvent repeat the user and coin
 * requests, while LogoutEvent and ThemeEvent reapply the theme.
 */
package com.dortabex.center.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.api.ApiClient;
import com.dortabex.center.application.LinkDispatcher;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.BTCoinEntity;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.CommunityMessageNumBean;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.PageItemData;
import com.dortabex.center.bean.ThemeBean;
import com.dortabex.center.bean.UnifyBannerBean;
import com.dortabex.center.bean.UpdateInfo;
import com.dortabex.center.bean.UserCenterData;
import com.dortabex.center.business.activate.ThemeManager;
import com.dortabex.center.business.activate.UpdateManager;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.LoginOutEvent;
import com.dortabex.center.business.otto.LogoutEvent;
import com.dortabex.center.business.otto.ThemeEvent;
import com.dortabex.center.business.otto.UserInfoChangeEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.AppInfo;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.activity.AboutUsActivity;
import com.dortabex.center.ui.activity.ActivePageActivity;
import com.dortabex.center.ui.activity.CommonWebviewActivity;
import com.dortabex.center.ui.activity.CreativeOfficerWebActivity;
import com.dortabex.center.ui.activity.CustomerServiceCenterActivity;
import com.dortabex.center.ui.activity.PersonalHomepageFirstActivity;
import com.dortabex.center.ui.activity.PostListSetActivity;
import com.dortabex.center.ui.activity.ThemeListActivity;
import com.dortabex.center.ui.activity.WebViewActivity;
import com.dortabex.center.ui.adapter2.BannerBinder;
import com.dortabex.center.ui.fragment.base.BaseCenterFragment;
import com.dortabex.center.ui.widget.BannerView;
import com.dortabex.center.ui.widget.RoundImageView;
import com.dortabex.center.utils.ImageLoader;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述 : 个人中心
 */
public class PersonalCenterFragment extends BaseCenterFragment {

    /**
     * Last user summary from the userCenter request. It stays null until the first success, and
     * until then the fans, follow and likes handlers ignore taps.
     */
    private UserCenterData userCenterData;

    /**
     * 个人头像
     */
    private ImageView photoImage;
    /**
     * 用户名
     */
    private TextView userNameText;
    /**
     * 游币
     */
    private TextView btCoinText;
    /**
     * 关注数量
     */
    private TextView followCountText;
    /**
     * 关注标题
     */
    private TextView followTitleText;
    /**
     * 粉丝数量
     */
    private TextView fansCountText;
    /**
     * 粉丝标题
     */
    private TextView fansTitleText;
    /**
     * 获赞数量
     */
    private TextView likeCountText;
    /**
     * 获赞标题
     */
    private TextView likeTitleText;

    /**
     * Notice path suffix taken from the community message request in loadData. It stays null until
     * that request answers, so the message entry does nothing before then.
     */
    private String actionUrl;

    /** 未读消息数量 */
    private TextView msgNoReadText;

    /** 布局 */
    private View youbiLayout;
    /**
     * Shown only while logged in; updateUserInfo toggles it together with youbiLayout.
     */
    private View personalHomeLayout;
    private View fansAllLayout;

    /**
     * Update badge on the settings entry, toggled by checkUpdateDot.
     */
    private View dotView;
    private ImageView settingImage,msgIcon,themeImage;
    private BannerView bannerView;
    private LinearLayout adLayout;
    /**
     * Rows from the last banner response, handed to bannerView by initBanner.
     */
    private List<UnifyBannerBean> bannerList;

    /**
     * True when the theme type is 0; recomputed on every updateTheme call.
     */
    private boolean isDefaultTheme=false;
    private ImageView meBgImage;
    private List<ImageView> imageViews=new ArrayList<>();

    /**
     * Finds the views and attaches handlers first, then applies the theme and starts the loads.
     * updateTheme, updateUserInfo and the request callbacks all write into the view fields set
     * here, so the lookups must come first.
     */
    @Override
    public void initView(View rootView) {
        meBgImage = (ImageView) findView(R.id.me_bg);
        photoImage = (ImageView) findView(R.id.iv_userPhoto);
        photoImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoggedIn()) {
                    // Logged-out users go to the login navigator instead; the other login-gated
                    // entries below repeat this branch.
                    LoginNavigator.openHomePageForResult(getActivity(), 4096);
                } else {
                    // The user id is read from preferences under key_user_id and decoded before
                    // use, the same way the post list entries read it.
                    String userId = StringUtils.decode(PreferenceHelper
                            .getInstance().
                                    getString("key_user_id", ""));
                    PersonalHomepageFirstActivity.start(getActivity(),userId ,
                            1);

                }
            }
        });
        userNameText = (TextView) findView(R.id.userName);
        userNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoggedIn()) {
                    LoginNavigator.openHomePageForResult(getActivity(), 4096);
                } else {
                    // For a logged-in user, tapping the name opens the my-posts page instead of
                    // the homepage that the photo opens.
                    LoginNavigator.openMyPostsForResult(getActivity(), 4096);
                }
            }
        });

        youbiLayout=(View) findView(R.id.youbiLayout);
        btCoinText = (TextView) findView(R.id.youbi_count);
        // Shows 0 until loadBtCoin succeeds.
        btCoinText.setText("0");

        // Opens the same homepage with the same mode as the photo tap.
        personalHomeLayout=(View) findView(R.id.toPersonalHomePageLayout);
        personalHomeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoggedIn()) {
                    LoginNavigator.openHomePageForResult(getActivity(), 4096);
                } else {
                    String userId = StringUtils.decode(PreferenceHelper
                            .getInstance().
                                    getString("key_user_id", ""));
                    PersonalHomepageFirstActivity.start(getActivity(),userId ,
                            1);
                }
            }
        });

        fansAllLayout = (View) findView(R.id.fansAllLayout);
        ((View) findView(R.id.fansLayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoggedIn()) {
                    LoginNavigator.openHomePageForResult(getActivity(), 4096);
                } else {
                    // Needs the user id from the server summary, not from preferences, so a tap
                    // before the first userCenter success does nothing.
                    if (userCenterData != null) {
                        // Fans and follow share one page and differ only in the type argument: 2
                        // here, 1 for follow.
                        LoginNavigator.openRequestTypePage(getContext(), 2, userCenterData.getUserId());
                    }
                }
            }
        });
        fansCountText = (TextView) findView(R.id.fansTextView);
        fansTitleText=(TextView) findView(R.id.fansTitleTextView);
        ((View) findView(R.id.followLayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoggedIn()) {
                    LoginNavigator.openHomePageForResult(getActivity(), 4096);
                } else {
                    if (userCenterData != null) {
                        LoginNavigator.openRequestTypePage(getContext(), 1, userCenterData.getUserId());
                    }
                }
            }
        });
        followCountText = (TextView) findView(R.id.followTextView);
        followTitleText=(TextView) findView(R.id.followTitleTextView);
        ((View) findView(R.id.fabulousLayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoggedIn()) {
                    LoginNavigator.openHomePageForResult(getActivity(), 4096);
                } else {
                    if (userCenterData != null) {
                        LoginNavigator.openUserIdPage(getContext(), userCenterData.getUserId());
                    }
                }
            }
        });
        likeCountText = (TextView) findView(R.id.fabulousTextView);
        likeTitleText=(TextView) findView(R.id.fabulousTitleTextView);
        ((View) findView(R.id.sign_in_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows a fixed toast whether or not the user is logged in.
                ToastUtils.show("\u6682\u672a\u5f00\u542f\uff0c\u5c3d\u8bf7\u671f\u5f85");
            }
        });
        ((View) findView(R.id.my_post_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoggedIn()) {
                    LoginNavigator.openHomePageForResult(getActivity(), 4096);
                } else {
                    String userId = StringUtils.decode(PreferenceHelper
                            .getInstance().
                                    getString("key_user_id", ""));
                    // The same list screen opens with 1 for posts, 2 for replies, 3 for
                    // collections and 4 for browse history, matching the layout each handler is
                    // bound to.
                    PostListSetActivity.start(getActivity(),userId,1);
                }
            }
        });
        ((View) findView(R.id.my_reply_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoggedIn()) {
                    LoginNavigator.openHomePageForResult(getActivity(), 4096);
                } else {
                    String userId = StringUtils.decode(PreferenceHelper
                            .getInstance().
                                    getString("key_user_id", ""));
                    PostListSetActivity.start(getActivity(),userId,2);
                }
            }
        });
        msgIcon = (ImageView) findView(R.id.icon_msg);
        ((View) findView(R.id.my_msg_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoggedIn()) {
                    // The notice page address is the web root plus "bs/#/notice/" plus actionUrl,
                    // which is set by loadData.
                    if (actionUrl != null) {
                        CommonWebviewActivity.start(getContext(), UrlConfig.getWebRootUrl()+"bs/#/notice/"+actionUrl);
                    }
                }else{
                    // Unlike the other gated entries, this one shows a please-login toast first
                    // and passes 8209 instead of 4096.
                    ToastUtils.show(R.string.please_login);
                    LoginNavigator.openHomePageForResult(getActivity(), 8209);
                }
            }
        });
        msgNoReadText = (TextView) findView(R.id.msgNoReadTextView);
        ((View) findView(R.id.my_collection_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoggedIn()) {
                    LoginNavigator.openHomePageForResult(getActivity(), 4096);
                } else {
                    String userId = StringUtils.decode(PreferenceHelper
                            .getInstance().
                                    getString("key_user_id", ""));
                    PostListSetActivity.start(getActivity(),userId,3);
                }
            }
        });
        ((View) findView(R.id.my_browse_history_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoggedIn()) {
                    LoginNavigator.openHomePageForResult(getActivity(), 4096);
                } else {
                    String userId = StringUtils.decode(PreferenceHelper
                            .getInstance().
                                    getString("key_user_id", ""));
                    PostListSetActivity.start(getActivity(),userId,4);
                }
            }
        });
        ((View) findView(R.id.creative_officer)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoggedIn()) {
                    LoginNavigator.openHomePageForResult(getActivity(), 4096);
                } else {
                    // Creative officer and task center open the same web activity, with mode 1 and
                    // 2.
                    CreativeOfficerWebActivity.launch(getActivity(), 1);
                }
            }
        });
        ((View) findView(R.id.taskCenter )).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoggedIn()) {
                    LoginNavigator.openHomePageForResult(getActivity(), 4096);
                } else {
                    CreativeOfficerWebActivity.launch(getActivity(), 2);
                }
            }
        });
        ((View) findView(R.id.my_key_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoggedIn()) {
                    LoginNavigator.openHomePageForResult(getActivity(), 4096);
                } else {
                    LoginNavigator.openSubPage(getActivity(), 4162);
                }
            }
        });
        ((View) findView(R.id.customer_service_center_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Customer service, about us, about machine and settings open without a login
                // check.
                CustomerServiceCenterActivity.start(getContext());
            }
        });
        ((View) findView(R.id.about_us_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
            }
        });

        ((View) findView(R.id.about_machine_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginNavigator.openSubPage(getContext(), 4232);
            }
        });

        dotView = (View) findView(R.id.dot_view);
        settingImage = (ImageView) findView(R.id.setting_image);
        // 设置
        ((View) findView(R.id.settingLayout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginNavigator.openSubPage(getActivity(), 4101);
            }
        });

        //主题
        themeImage = (ImageView) findView(R.id.theme_image);
        themeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLoggedIn()){
                    // The theme list is login-gated like most entries.
                    ThemeListActivity.start(getActivity());
                }else{
                    LoginNavigator.openHomePageForResult(getActivity(), 4096);

                }

            }
        });

        // These four ids get no inline listener. Their taps are handled by the switch in onClick,
        // which has a case for each of them.
        bindClick(R.id.my_key_local_layout);
        bindClick(R.id.product_description_layout);
        bindClick(R.id.my_award_layout);
        bindClick(R.id.my_store_layout);

        ImageView awardImage = (ImageView) findView(R.id.my_award_img);
        // The award icon is a bundled mipmap, loaded through Glide with the application context
        // and SOURCE disk caching.
        Glide.with(ZApplication.getAppContext())
                .load(R.mipmap.index_prize)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(awardImage);

        adLayout = (LinearLayout) findView(R.id.adLayout);
        //初始化轮播
        bannerView = (BannerView) findView(R.id.index_banner_view);

        //设置嵌套的父布局
        bannerView.setNestParent(adLayout);
        //设置圆角
        int radius = getResources().getDimensionPixelSize(R.dimen.px20);
        // Corner radius and view height come from the px20 and px268 dimension resources.
        bannerView.setImageRadius(radius);
        //自定义高度
        int x = getResources().getDimensionPixelSize(R.dimen.px268);
        bannerView.setViewHeight(x);
        bannerView.setGravity1(Gravity.CENTER);

        // The theme is applied before the user block is filled. Next, loadUserCenter calls
        // updateUserInfo at once when logged out, so the placeholders show without waiting on the
        // network.
        updateTheme();
        resetUserView();

        loadUserCenter();

        loadBtCoin();

        // Reads only the update info already held by UpdateManager; no request is made here.
        checkUpdateDot();

        loadBanners();
    }

    /**
     * A logout reapplies the theme, because ThemeManager may now report a different theme type.
     */
    @Subscribe
    public void logout(LogoutEvent event){
        updateTheme();
    }

    @Subscribe
    public void refreshThemeSetting(ThemeEvent event){
        updateTheme();
    }

    /**
     * Theme type 0 uses bundled drawables and fixed colors. Any other type takes images and font
     * color from the current theme's UserConfig. The images load through Glide into SimpleTargets,
     * so they set backgrounds later, asynchronously. A null meBgImage means initView has not run
     * yet, and then nothing is changed.
     */
    public void updateTheme(){
        isDefaultTheme = ThemeManager.getInstance().getThemeType()==0;

        if(meBgImage != null){
            if(isDefaultTheme){
                meBgImage.setBackground(getContext().getResources().getDrawable(R.mipmap.bg_me));

                userNameText.setTextColor(getResources().getColor(R.color.color_252525));
                fansCountText.setTextColor(getResources().getColor(R.color.color_666666));
                followCountText.setTextColor(getResources().getColor(R.color.color_666666));
                likeCountText.setTextColor(getResources().getColor(R.color.color_666666));


                fansTitleText.setTextColor(getResources().getColor(R.color.color_252525));
                followTitleText.setTextColor(getResources().getColor(R.color.color_252525));
                likeTitleText.setTextColor(getResources().getColor(R.color.color_252525));

                settingImage.setBackground(getContext().getResources().getDrawable(R.mipmap.icon_setting_));
                msgIcon.setBackground(getContext().getResources().getDrawable(R.mipmap.icon_msg_));
                themeImage.setBackground(getContext().getResources().getDrawable(R.mipmap.icon_theme));
            }else{

               // With a non-default type but no current theme, the previous colors and icons stay
               // as they are.
               if(ThemeManager.getInstance().getCurrentTheme() ==null) return;

                ThemeBean.UserConfig userConfig= ThemeManager.getInstance().getCurrentTheme().getUserConfig();
                //背景
                Glide.with(getContext()).load(userConfig.getUserBgImage()).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                        meBgImage.setBackground(resource);
                    }
                });

                // The theme font color must be a string Color.parseColor accepts, such as #RRGGBB
                // or #AARRGGBB. One value colors all six count and title labels and the name.
                int fontColor=Color.parseColor(userConfig.getFontColor());
                userNameText.setTextColor(fontColor);
                fansCountText.setTextColor(fontColor);
                followCountText.setTextColor(fontColor);
                likeCountText.setTextColor(fontColor);

                fansTitleText.setTextColor(fontColor);
                followTitleText.setTextColor(fontColor);
                likeTitleText.setTextColor(fontColor);

                Glide.with(getContext()).load(userConfig.getSettingIcon()).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                        settingImage.setBackground(resource);
                    }
                });
                Glide.with(getContext()).load(userConfig.getNoticeIcon()).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                        msgIcon.setBackground(resource);
                    }
                });

                Glide.with(getContext()).load(userConfig.getSkinIcon()).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                        themeImage.setBackground(resource);
                    }
                });
            }
        }
    }

    /**
     * The superclass handles the click first. The switch then covers only the ids registered
     * through bindClick, and any other id falls to default.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // 我的秘钥
            case R.id.my_key_local_layout:
                if (!isLoggedIn()) {
                    LoginNavigator.openHomePageForResult(getActivity(), 4096);
                } else {
                    // Only the local key entry is login-gated. The product description, award and
                    // store entries open for anyone.
                    LoginNavigator.openSubPage(getActivity(), 4241);
                }
                break;
            // 产品说明
            case R.id.product_description_layout:
                Intent faqIntent = new Intent(getActivity(), WebViewActivity.class);
                // WebViewActivity reads the page address, bar title and title-bar flag from these
                // three extras.
                faqIntent.putExtra("url", UrlConfig.faqUrl);
                faqIntent.putExtra("barTitle", getString(R.string.index_direction));
                faqIntent.putExtra("showTitleBar", true);
                getActivity().startActivity(faqIntent);
                break;
            // 我的奖励
            case R.id.my_award_layout:
                Intent intent2 = new Intent(getActivity(), ActivePageActivity.class);
                intent2.putExtra("url", UrlConfig.getActivityGamesUrl());
                getActivity().startActivity(intent2);
                break;
            //进入商城
            case R.id.my_store_layout:
                // The store page is opened with an empty title string.
                CommonWebviewActivity.startWithTitle(getContext(), UrlConfig.getShopUrl(), "");
                break;
            default:
                break;
        }
    }

    /**
     * Gives bannerList to bannerView together with a binder. For each page, the binder casts the
     * item to UnifyBannerBean, loads its image into iv_index_banner, and on tap passes the
     * banner's jump data to LinkDispatcher. It must run after bannerList has been set by
     * loadBanners.
     */
    private void initBanner() {
        bannerView.setBanners(bannerList, new BannerBinder() {
            @Override
            public <T> void bind(View view, final int position, T t) {
                //绑定数据

                final UnifyBannerBean banner = (UnifyBannerBean) t;
                String imageUrl = banner.getImagePath();

                RoundImageView iv_index_banner = (RoundImageView) view.findViewById(R.id.iv_index_banner);
                ImageLoader.load(iv_index_banner,imageUrl,null);
                //设置监听
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String actionId = banner.getId();
                        String url = banner.getJumpContent();
                        int type = banner.getJumpType();
                        int actionType = banner.getJumpContentType();
                        // Argument order: jump content as the url, then jump type, then jump
                        // content type, then banner id.
                        LinkDispatcher.dispatchLink(getActivity(), url, type, actionType,actionId);
                    }
                });
            }
        });
    }

    /**
     * After a profile change, the user summary and coin balance are reloaded from the server.
     */
    @Subscribe
    public void refreshUserInfo(UserInfoChangeEvent event) {
        resetUserView();
        loadUserCenter();
        loadBtCoin();
    }

    @Subscribe
    public void LoginOutMsg(LoginOutEvent event) {
        if (event != null) {
            resetUserView();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.personal_center_fragment;
    }

    /**
     * Each resume reloads the summary and the coin balance, so the screen refreshes after
     * returning from login or any page opened from here.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("fragment-log", "onResume");
        loadUserCenter();
        loadBtCoin();
    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtils.debug("fragment-log", "onStart");
    }

    @Override
    public void onPause() {
        LogUtils.debug("fragment-log", "onPause");
        super.onPause();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.debug("fragment-log", "onNewIntent");
    }

    /**
     * Logged in: fills the name, portrait, counts and unread badge from userCenterData when it is
     * present, and always shows the coin and homepage layouts. Logged out: shows the login prompt,
     * the unlogged icon, "- -" for each count, and hides both layouts and the badge.
     */
    private void updateUserInfo() {
        if (isLoggedIn()) {
            if (userCenterData != null) {
                String nickName = userCenterData.getNickName();
                String account = userCenterData.getAccount();
                // An empty or null nickname falls back to the account name.
                if(TextUtils.isEmpty(nickName)){
                    userNameText.setText(account);
                }else{
                    if (userNameText != null) {
                        userNameText.setText(nickName == null ? "" : nickName);
                    }
                }

                ImageLoader.load(photoImage,userCenterData.getPortrait(),R.mipmap.icon_login_def1);

                followCountText.setText(userCenterData.getFollowTotal());
                fansCountText.setText(userCenterData.getFansTotal());
                likeCountText.setText(userCenterData.getLikeTotal());
                // Badge example: 5 unread shows "5", 150 shows "99+", and 0 hides the badge.
                if(userCenterData.getMessageNum()>0){
                    msgNoReadText.setText(userCenterData.getMessageNum() > 99 ? "99+" : userCenterData.getMessageNum()+"");
                    msgNoReadText.setVisibility(View.VISIBLE);
                }else{
                    msgNoReadText.setVisibility(View.GONE);
                }
            }

            // These layouts become visible even when userCenterData is still null, for example
            // while the first request is in flight.
            youbiLayout.setVisibility(View.VISIBLE);
            personalHomeLayout.setVisibility(View.VISIBLE);

        } else {
            userNameText.setText("\u767b\u5f55/\u6ce8\u518c");
            ImageLoader.load(photoImage,"",R.mipmap.icon_unlogin);

            youbiLayout.setVisibility(View.GONE);
            personalHomeLayout.setVisibility(View.GONE);

            followCountText.setText("- -");
            fansCountText.setText("- -");
            likeCountText.setText("- -");

            msgNoReadText.setVisibility(View.GONE);
        }
    }

    /**
     * Logged in means the decoded key_account_name preference is non-empty. No token or server
     * check is involved, so the result changes as soon as that preference changes.
     */
    private boolean isLoggedIn() {
        String accountName=StringUtils.decode(PreferenceHelper
                .getInstance().
                        getString(
                                "key_account_name", ""));
        return !TextUtils.isEmpty(accountName);
    }

    private void resetUserView() {

    }

    /**
     * Compares the server's appver with the installed version code. For example, appver 12 against
     * installed 10 shows the dot, and an equal value hides it. With no update info, the dot keeps
     * its current visibility.
     */
    private void checkUpdateDot() {
        UpdateInfo updateInfo = UpdateManager.getInstance().getUpdateInfo();
        if (updateInfo == null) {
            return;
        }
        int versionCode = updateInfo.getAppver();
        if (versionCode > AppInfo.getVersionCode(getContext())) {
            dotView.setVisibility(View.VISIBLE);
        } else {
            dotView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only with a stored account name. Both onResponse and onSuccess copy the returned action
     * into actionUrl, which the message entry appends to the notice page address. A failure leaves
     * actionUrl as it was.
     */
    @Override
    protected void loadData() {
        super.loadData();

        String accountName=StringUtils.decode(PreferenceHelper
                .getInstance().
                        getString(
                                "key_account_name", ""));
        if(!TextUtils.isEmpty(accountName)) {
            ApiClient.getInstance().getCommunityMessageNum(accountName, new ResponseCallback<BaseDataResult<CommunityMessageNumBean>>() {

                @Override
                public void onResponse(BaseDataResult<CommunityMessageNumBean> model) {
                    super.onResponse(model);

                    CommunityMessageNumBean message = model.getData();

                    actionUrl = message.getAction();
                }

                @Override
                public void onSuccess(BaseDataResult<CommunityMessageNumBean> model, boolean cache) {
                    CommunityMessageNumBean message = model.getData();

                    actionUrl = message.getAction();
                }

                @Override
                public void onFailure(BaseDataResult<CommunityMessageNumBean> model) {
                }
            });
        }
    }

    /**
     * Builds the request URL from the public base URL, the "userCenter" method, the common params
     * and the decoded login name, and sends it with the "userCenter" tag. Caching is on, so
     * onSuccess may first deliver cached data, flagged by isCache. Logged out, no request is sent
     * and the placeholders are drawn directly.
     */
    public void loadUserCenter() {
        if(isLoggedIn()) {
            String loginName=StringUtils.decode(PreferenceHelper
                    .getInstance().
                            getString(
                                    "key_account_name", ""));
            RequestParamsBuilder builder = new RequestParamsBuilder()
                    .addCommonParams()
                    .add(loginName);

            String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "userCenter", builder);
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.setUrl(url).setUseCache(true).build().execute(new ResponseCallback<BaseDataResult<UserCenterData>>() {
                @Override
                public void onSuccess(BaseDataResult<UserCenterData> data, boolean isCache) {
                    // A success replaces the stored summary and redraws the user block. Failure,
                    // error and empty results leave the screen unchanged.
                    userCenterData = data.getData();
                    updateUserInfo();
                }

                @Override
                public void onFailure(BaseDataResult<UserCenterData> data) {
                }

                @Override
                public void onError(int errorCode) {
                    super.onError(errorCode);
                }

                @Override
                public void onResponse(String error, int statusCode) {
                    super.onResponse(error, statusCode);

                    StringUtils.decode(error);
                }

                @Override
                public void onEmpty() {

                }
            },"userCenter");
        }else{
            updateUserInfo();
        }
    }

    /**
     * Requests banners with the argument 3. A non-empty row list shows adLayout, and an empty one
     * hides it. initBanner runs in both cases, so the banner view is always rebuilt from the
     * latest list.
     */
    private void loadBanners() {

        ApiClient.getInstance()
                .requestBanner(3, new ResponseCallback<PageItem<UnifyBannerBean>>() {

                    @Override
                    public void onSuccess(PageItem<UnifyBannerBean> model, boolean isCache) {
                        PageItemData<UnifyBannerBean> data = model.getData();
                        bannerList = data.getRows();
                        if (bannerList.size() > 0) {
                            adLayout.setVisibility(View.VISIBLE);
                        } else {
                            adLayout.setVisibility(View.GONE);
                        }
                        initBanner();
                    }

                    @Override
                    public void onFailure(PageItem<UnifyBannerBean> model) {
                    }

                    @Override
                    public void onResponse(String error, int statusCode) {
                        super.onResponse(error, statusCode);
                        StringUtils.decode(error);
                    }
                });
    }

    /**
     * Uses the same URL pattern as loadUserCenter, with the "getBTCoin" method and tag. Only
     * onSuccess touches the screen; the other callbacks just log. When logged out nothing is sent,
     * and updateUserInfo hides the coin layout instead.
     */
    private void loadBtCoin(){
        if(isLoggedIn()) {
            String accountName=StringUtils.decode(PreferenceHelper
                    .getInstance().
                            getString(
                                    "key_account_name", ""));
            RequestParamsBuilder builder = new RequestParamsBuilder()
                    .addCommonParams()
                    .add(accountName);
            String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "getBTCoin", builder);
            RequestBuilder requestBuilder = new RequestBuilder();
            requestBuilder.setUrl(url).setUseCache(true).build().execute(new ResponseCallback<BaseDataResult<BTCoinEntity>>() {
                @Override
                public void onSuccess(BaseDataResult<BTCoinEntity> data, boolean isCache) {
                    BTCoinEntity entity = data.getData();
                    int  btCoin = entity.getBtCoin();
                    // The integer is turned into a String first, because TextView.setText(int)
                    // would treat the number as a string resource id.
                    btCoinText.setText(btCoin + "");
                }

                @Override
                public void onFailure(BaseDataResult<BTCoinEntity> data) {
                    // Failure bodies are logged as JSON through Gson.
                    LogUtils.debug("getBTCoin-log", new Gson().toJson(data));
                }

                @Override
                public void onEmpty() {
                    super.onEmpty();
                    LogUtils.debug("getBTCoin-log", "onEmpty");
                }

                @Override
                public void onError(int errorCode) {
                    super.onError(errorCode);
                    LogUtils.debug("getBTCoin-log", "onError:" + errorCode);
                }

                @Override
                public void onResponse(String error, int statusCode) {
                    super.onResponse(error, statusCode);
                    // The raw response is decoded with StringUtils.decode before it is logged.
                    LogUtils.debug("getBTCoin-log", "response:" + StringUtils.decode(error));
                }
            },"getBTCoin");
        }
    }

}
