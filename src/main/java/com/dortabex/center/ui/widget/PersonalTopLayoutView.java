/*
 * Shows the header of a personal homepage: profile details, follow, fans and like totals, a follow
 * button, five content tabs and their counts. setData stores a PersonalHomepageUserInfoBean. From
 * it, bindUserInfo fills the views and fires the statistics request, and then the follow button
 * and themed background are refreshed. Tab clicks and the public select methods all go through
 * selectTab, which restyles every tab and reports changes to the optional TopLayoutListener.
 * Follow requests and statistics requests both send the decoded stored account name followed by
 * the viewed user's id.
 */
package com.dortabex.center.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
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
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.BbsUserPostStatisticsData;
import com.dortabex.center.bean.FollowType;
import com.dortabex.center.bean.PersonalHomepageUserInfoBean;
import com.dortabex.center.bean.ThemeBean;
import com.dortabex.center.business.activate.ThemeManager;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.PersonTabEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.ToastUtils;
import com.dortabex.center.utils.ImageLoader;

/**
 * Builds all child views once at construction. Later calls only mutate them, so the layout ids
 * looked up in initViews must exist in item_personal_personal_top.
 */
public class PersonalTopLayoutView extends RelativeLayout {

    private TextView nickName;
    private ImageView userPhoto;
    private ImageView trophyImage;
    private TextView signature;
    private ImageView sexImage;
    //关注
    private TextView followText;
    private TextView fansText;
    private TextView fabulousText;
    private LinearLayout bgImageLayout;

    //帖子总数量
    private TextView postCountText;
    //回复总数量
    private TextView replyCountText;
    //收藏总数量
    private TextView collectionCountText;
    //浏览总数量
    private TextView browseHistoryCountText;
    //赞总数量
    private TextView praiseCountText;


    //tab
    private LinearLayout postTab;
    private LinearLayout replyTab;
    private LinearLayout collectionTab;
    private LinearLayout browseHistoryTab;
    private LinearLayout praiseTab;

    private TextView postTabText;
    private TextView replyTabText;
    private TextView collectionTabText;
    private TextView browseHistoryTabText;
    private TextView praiseTabText;
    private View postTabLine;
    private View replyTabLine;
    private View collectionTabLine;
    private View browseHistoryTabLine;
    private View praiseTabLine;
    private TextView editButton;

    /**
     * Index of the highlighted tab, 1 to 5; it starts at 0, so the first selectTab call always
     * counts as a change.
     */
    private int currentTab;
    private TextView followButton;
    private TextView editMeansText;

    /**
     * Bean last passed to setData. Click handlers null-check it, but getBbsUserPostStatistics
     * reads it without a check.
     */
    private PersonalHomepageUserInfoBean userInfo;

    private String defaultStateC = "1";
    private String defaultStateD = "1";
    private String defaultStateE = "1";

    /**
     * Optional host callback; every call site checks for null, so leaving it unset only drops
     * notifications.
     */
    private TopLayoutListener listener;


    public PersonalTopLayoutView(Context context) {
        this(context, null);
    }

    public PersonalTopLayoutView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors funnel here, so inflation and click wiring happen exactly once per
     * instance.
     */
    public PersonalTopLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflates the layout into this view and caches child views. It attaches click handlers that
     * read userInfo and currentTab at click time rather than at wiring time.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_personal_personal_top, this);
        bgImageLayout = findViewById(R.id.bg_image);

        userPhoto = findViewById(R.id.iv_userPhoto);
        nickName = findViewById(R.id.nickName);
        trophyImage = findViewById(R.id.trophyImg);
        sexImage = findViewById(R.id.sex);
        signature = findViewById(R.id.signature);
        //关注
        followText = findViewById(R.id.followTextView);
        fansText = findViewById(R.id.fansTextView);
        fabulousText = findViewById(R.id.fabulousTextView);
        findViewById(R.id.followLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The privacy check comes before the login check. A masked "****" total on someone
                // else's page shows the toast even to logged-out users; the owner (isSelf 1) is
                // never blocked.
                if (userInfo != null && "****".equals(userInfo.getFollowTotal()) && userInfo.getIsSelf() != 1) {
                    ToastUtils.show("抱歉，对方已设置隐私保护，你没有权限访问");
                    return;
                }
                if (!isLoggedIn()) {
                    // Casts the context to Activity, so this view must be hosted directly in an
                    // Activity context. The same request code 4096 is used by every login redirect
                    // here.
                    LoginNavigator.openHomePageForResult((Activity) getContext(), 4096);
                    return;
                }
                if (userInfo != null) {
                    // Type 1 is passed for the follow list; the fans handler below passes 2 to the
                    // same page method with the same user id.
                    LoginNavigator.openRequestTypePage(getContext(), 1, userInfo.getUserId());
                }
            }
        });

        findViewById(R.id.fansLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userInfo != null && "****".equals(userInfo.getFansTotal()) && userInfo.getIsSelf() != 1) {
                    ToastUtils.show("抱歉，对方已设置隐私保护，你没有权限访问");
                    return;
                }
                if (!isLoggedIn()) {
                    LoginNavigator.openHomePageForResult((Activity) getContext(), 4096);
                    return;
                }
                if (userInfo != null) {
                    LoginNavigator.openRequestTypePage(getContext(), 2, userInfo.getUserId());
                }
            }
        });

        findViewById(R.id.fabulousLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same privacy and login gate as the other totals, but it opens the user-id page
                // instead of the request-type page.
                if (userInfo != null && "****".equals(userInfo.getLikeTotal()) && userInfo.getIsSelf() != 1) {
                    ToastUtils.show("抱歉，对方已设置隐私保护，你没有权限访问");
                    return;
                }
                if (!isLoggedIn()) {
                    LoginNavigator.openHomePageForResult((Activity) getContext(), 4096);
                    return;
                }
                if (userInfo != null) {
                    LoginNavigator.openUserIdPage(getContext(), userInfo.getUserId());
                }
            }
        });
        // Login is checked first, and a request is only sent once a bean has been set; the
        // button's look changes only after the server replies.
        followButton = findViewById(R.id.followBtn1);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isLoggedIn()) {
                    LoginNavigator.openHomePageForResult((Activity) getContext(), 4096);
                    return;
                }
                if (userInfo != null) {
                    requestFollow(userInfo.getUserId());
                }
            }
        });

        editMeansText = findViewById(R.id.editMeans);
        // Opens the profile edit page with no login or isSelf check here; bindUserInfo hides this
        // view unless isSelf is 1.
        editMeansText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳到个人资料编辑页面
                LoginNavigator.openMyPostsForResult((Activity) getContext(), 4096);
            }
        });

        //tab
        postTab = findViewById(R.id.post_tab1);
        // Each tab click passes notify true, so the listener hears about it unless the tab is
        // already current.
        postTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //我的帖子
                selectTab(1, true);
            }
        });
        replyTab = findViewById(R.id.reply_tab1);
        replyTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //我的回复
                selectTab(2, true);
            }
        });
        collectionTab = findViewById(R.id.collection_tab1);
        collectionTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //我的收藏
                selectTab(3, true);
            }
        });
        browseHistoryTab = findViewById(R.id.browse_history_tab1);
        browseHistoryTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //浏览历史
                selectTab(4, true);
            }
        });
        praiseTab = findViewById(R.id.praise_tab1);
        praiseTab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //我的赞
                selectTab(5, true);
            }
        });
        postTabText = findViewById(R.id.postTabTextView1);
        replyTabText = findViewById(R.id.replyTabTextView1);
        collectionTabText = findViewById(R.id.collectionTabTextView1);
        browseHistoryTabText = findViewById(R.id.browseHistoryTabTextView1);
        praiseTabText = findViewById(R.id.praiseTabTextView1);

        //数量
        postCountText = findViewById(R.id.postTabCount1);
        replyCountText = findViewById(R.id.replyTabCount1);
        collectionCountText = findViewById(R.id.collectionTabCount1);
        browseHistoryCountText = findViewById(R.id.browseHistoryTabCount1);
        praiseCountText = findViewById(R.id.praiseTabCount1);

        //横线
        postTabLine = findViewById(R.id.line11);
        replyTabLine = findViewById(R.id.line22);
        collectionTabLine = findViewById(R.id.line33);
        browseHistoryTabLine = findViewById(R.id.line44);
        praiseTabLine = findViewById(R.id.line55);
        editButton = findViewById(R.id.edit1);
        // Hands the current tab and the button itself to the listener, letting the host decide
        // what editing means per tab.
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onEditClicked(currentTab, editButton);
                }
            }
        });
    }

    /**
     * Treats the user as logged in when the stored account name decodes to a non-empty string;
     * nothing else is checked.
     */
    private boolean isLoggedIn() {
        String userName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        return !TextUtils.isEmpty(userName);
    }


    /**
     * Expects a non-null bean, since getIsFollow is called on it directly even though bindUserInfo
     * tolerates null.
     */
    public void setData(PersonalHomepageUserInfoBean data) {
        userInfo = data;
        bindUserInfo();
        updateFollowButton(userInfo.getIsFollow());
        refreshBackground();
    }

    /**
     * Public so the host can call it again after a theme switch without rebinding user data.
     */
    public void refreshBackground() {
        // Theme type 0 uses the bundled image immediately; any other type needs the theme bean's
        // user config.
        boolean isDefault = ThemeManager.getInstance().getThemeType() == 0;
        if (isDefault) {
            //默认背景
            bgImageLayout.setBackground(getContext().getResources().getDrawable(R.mipmap.icon_personal_center));
        } else {
            // With no theme bean the background is left as it was, which may be the default image
            // or an earlier themed one.
            if (ThemeManager.getInstance().getCurrentTheme() == null) {
                return;
            }
            ThemeBean.UserConfig userConfig = ThemeManager.getInstance().getCurrentTheme().getUserConfig();
            // Loads the user-index background URL and applies the resulting resource as the layout
            // background in the callback, so the themed image appears only after loading finishes.
            Glide.with(getContext()).load(userConfig.getUserIndexBgImage()).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                    bgImageLayout.setBackground(resource);
                }
            });
        }
    }

    /**
     * Toggles follow on the server; the reply carries the new state, which drives both the button
     * and the listener.
     */
    private void requestFollow(String userId) {
        String userName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        // Parameter order matters to the request builder: default params, then the caller's
        // decoded account name, then the target user id.
        HttpRequest.RequestParamsBuilder requestParamsBuilder = new HttpRequest.RequestParamsBuilder()
                .addCommonParams()
                .add(userName)
                .add(userId);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsFollow", requestParamsBuilder);
        new HttpRequest.RequestBuilder()
                .setUrl(url)
                .setShowLoading(false)
                .setUseCache(true)
                .build()
                .execute(new ResponseCallback<BaseDataResult<FollowType>>() {

                    @Override
                    public void onSuccess(BaseDataResult<FollowType> followTypeBaseDataResult, boolean fromCache) {
                        // A success with null data changes nothing, neither the button nor the
                        // listener.
                        FollowType data = followTypeBaseDataResult.getData();
                        if (data != null) {
                            updateFollowButton(data.getFollowType());
                            userInfo.setIsFollow(data.getFollowType());
                            if (listener != null) {
                                listener.onFollowChanged(data.getFollowType());
                            }
                        }
                    }

                    @Override
                    public void onFailure(BaseDataResult<FollowType> followTypeBaseDataResult) {
                        // Shows the server's message on a failed follow, leaving the button in its
                        // previous state.
                        ToastUtils.show(followTypeBaseDataResult.getMsg());
                    }

                    @Override
                    public void onError(int e) {
                        // Any transport error gets one generic network-error toast; the error code
                        // is not shown.
                        ToastUtils.show("网络错误");
                    }
                }, "bbsFollow");
    }

    /**
     * Value 1 gives the grey followed look and 2 the red follow prompt. Any other value leaves the
     * button's text and style unchanged.
     */
    private void updateFollowButton(int isFollow) {
        if (isFollow == 1) {
            followButton.setText("已关注");
            followButton.setBackgroundResource(R.drawable.bg_btn_follow_unable);
            followButton.setTextColor(getResources().getColor(R.color.color_959595));
        } else if (isFollow == 2) {
            followButton.setText("+关注");
            followButton.setBackgroundResource(R.drawable.bg_btn_follow_enabled_red);
            followButton.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Fills every profile view, sets which controls and tabs belong to the owner or a visitor, and
     * fires the statistics request each time it runs.
     */
    private void bindUserInfo() {
        if (userInfo != null) {
            ImageLoader.load(userPhoto, userInfo.getPortrait(), R.mipmap.icon_login_def);
            nickName.setText(userInfo.getNickName());
            // An empty or null trophy URL hides the image, so a stale trophy from an earlier bean
            // does not linger.
            if (TextUtils.isEmpty(userInfo.getTrophyImg())) {
                trophyImage.setVisibility(View.GONE);
            } else {
                trophyImage.setVisibility(View.VISIBLE);
                ImageLoader.load(trophyImage, userInfo.getTrophyImg(), null);
            }
            signature.setText(userInfo.getSignature());
            // Sex 0 hides the icon, 1 and 2 pick the matching icon, and any other value keeps the
            // previous visibility and drawable.
            if (userInfo.getSex() == 0) {
                sexImage.setVisibility(View.GONE);
            } else if (userInfo.getSex() == 1) {
                sexImage.setVisibility(View.VISIBLE);
                sexImage.setBackground(getResources().getDrawable(R.mipmap.icon_sex_man));
            } else if (userInfo.getSex() == 2) {
                sexImage.setVisibility(View.VISIBLE);
                sexImage.setBackground(getResources().getDrawable(R.mipmap.icon_sex_woman));
            }
            // String.valueOf is used because these totals can come back as the masked "****" text
            // that the click handlers test for.
            followText.setText(String.valueOf(userInfo.getFollowTotal()));
            fansText.setText(String.valueOf(userInfo.getFansTotal()));
            fabulousText.setText(String.valueOf(userInfo.getLikeTotal()));

            // Runs after the bean is stored, which the statistics request needs for the user id.
            getBbsUserPostStatistics();

            // The owner sees the edit-profile link and the collection and history tabs; a visitor
            // sees the follow button and the praise tab. currentTab is not changed here, so the
            // caller must select a visible tab.
            if (userInfo.getIsSelf() == 1) {
                editMeansText.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.GONE);

                collectionTab.setVisibility(View.VISIBLE);
                browseHistoryTab.setVisibility(View.VISIBLE);
                praiseTab.setVisibility(View.GONE);
            } else {
                editMeansText.setVisibility(View.GONE);
                followButton.setVisibility(View.VISIBLE);
                collectionTab.setVisibility(View.GONE);
                browseHistoryTab.setVisibility(View.GONE);
                praiseTab.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * Resets all five tabs to the plain style and then highlights only the index given. An index
     * outside 1 to 5 leaves every tab plain and keeps the edit button's last visibility.
     */
    private void selectTab(int index, boolean notify) {

        LogUtils.log("changeTab-log", "tab : " + index);
        postTabLine.setVisibility(INVISIBLE);
        replyTabLine.setVisibility(INVISIBLE);
        collectionTabLine.setVisibility(INVISIBLE);
        browseHistoryTabLine.setVisibility(INVISIBLE);
        praiseTabLine.setVisibility(INVISIBLE);

        // Both sizes are pixel dimensions, so text size is set with COMPLEX_UNIT_PX to avoid
        // scaling them a second time.
        int defaultSize = getResources().getDimensionPixelSize(R.dimen.px41);
        int bigSize = getResources().getDimensionPixelSize(R.dimen.px50);

        postTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
        postTabText.setTextColor(getResources().getColor(R.color.color_444444));
        postTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        replyTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
        replyTabText.setTextColor(getResources().getColor(R.color.color_444444));
        replyTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        collectionTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
        collectionTabText.setTextColor(getResources().getColor(R.color.color_444444));
        collectionTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        browseHistoryTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
        browseHistoryTabText.setTextColor(getResources().getColor(R.color.color_444444));
        browseHistoryTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        praiseTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultSize);
        praiseTabText.setTextColor(getResources().getColor(R.color.color_444444));
        praiseTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        // Only tabs 3 and 4 (collection and history) show the edit button; the other three hide
        // it.
        if (index == 1) {
            postTabLine.setVisibility(VISIBLE);
            postTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigSize);
            postTabText.setTextColor(getResources().getColor(R.color.color_252525));
            postTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            editButton.setVisibility(GONE);
        } else if (index == 2) {
            replyTabLine.setVisibility(VISIBLE);
            replyTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigSize);
            replyTabText.setTextColor(getResources().getColor(R.color.color_252525));
            replyTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            editButton.setVisibility(GONE);
        } else if (index == 3) {
            collectionTabLine.setVisibility(VISIBLE);
            collectionTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigSize);
            collectionTabText.setTextColor(getResources().getColor(R.color.color_252525));
            collectionTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            editButton.setVisibility(VISIBLE);
        } else if (index == 4) {
            browseHistoryTabLine.setVisibility(VISIBLE);
            browseHistoryTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigSize);
            browseHistoryTabText.setTextColor(getResources().getColor(R.color.color_252525));
            browseHistoryTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            editButton.setVisibility(VISIBLE);
        } else if (index == 5) {
            praiseTabLine.setVisibility(VISIBLE);
            praiseTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigSize);
            praiseTabText.setTextColor(getResources().getColor(R.color.color_252525));
            praiseTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            editButton.setVisibility(GONE);
        }
        LogUtils.log("getPost-PersonEditEvent tab ： ", index + "");
        // The listener fires only for a real change with notify true. Calling selectTab(3, true)
        // twice notifies once, and a programmatic select with notify false still updates
        // currentTab silently.
        if (index != currentTab) {
            if (notify) {
                if (listener != null) {
                    listener.onTabSelected(index, editButton);
                }
            }
        }
        currentTab = index;
    }

    /**
     * Bus subscriber method, reachable only while the view is registered between attach and
     * detach; it just logs the event position.
     */
    @Subscribe
    public void tabChangeEvent(PersonTabEvent event) {
        Log.d("tabChangeEvent======", "tabChangeEvent: " + event.getPosition());
    }

    /**
     * Guarded because the host may set the label before or after inflation finishes.
     */
    public void setEdit1Text(String string) {
        if (editButton != null) {
            editButton.setText(string);
        }
    }

    /**
     * The null check on the tab view is always true after construction, so these wrappers just map
     * names to indexes 1 through 5.
     */
    public void selectPostTab(boolean notify) {
        if (postTab != null) {
            selectTab(1, notify);
        }
    }

    public void selectReplyTab(boolean notify) {
        if (replyTab != null) {
            selectTab(2, notify);
        }
    }

    public void selectCollectionTab(boolean notify) {
        if (collectionTab != null) {
            selectTab(3, notify);
        }
    }

    public void selectBrowseHistoryTab(boolean notify) {
        if (browseHistoryTab != null) {
            selectTab(4, notify);
        }
    }

    public void selectPraiseTab(boolean notify) {
        if (praiseTab != null) {
            selectTab(5, notify);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        // Registering on attach and unregistering on detach keeps the pair balanced, so a detached
        // view does not stay registered.
        BusProvider.register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        BusProvider.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Replaces any earlier listener; passing null turns off all callbacks.
     */
    public void setTopLayoutListener(TopLayoutListener topLayoutListener) {
        listener = topLayoutListener;
    }

    public interface TopLayoutListener {
        /**
         * Receives the edit button so the host can relabel it, for example through setEdit1Text,
         * when the tab changes.
         */
        public void onTabSelected(int tab, TextView edit1);

        public void onEditClicked(int tab, TextView edit1);

        /**
         * Gets the followType value from the server reply, the same code updateFollowButton reads.
         */
        public void onFollowChanged(int followType);
    }

    //查询个人主页数量
    public void getBbsUserPostStatistics() {
        // Reads userInfo.getUserId() without a null check, so call it only after setData has
        // stored a bean.
        String userName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        HttpRequest.RequestParamsBuilder requestParamsBuilder = new HttpRequest.RequestParamsBuilder()
                .addCommonParams()
                .add(userName)
                .add(userInfo.getUserId());
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsUserPostStatistics", requestParamsBuilder);
        new HttpRequest.RequestBuilder()
                .setUrl(url)
                .setUseCache(true)
                .build()
                .execute(new ResponseCallback<BaseDataResult<BbsUserPostStatisticsData>>() {

                    // A failed reply leaves the existing count texts untouched.
                    @Override
                    public void onFailure(BaseDataResult<BbsUserPostStatisticsData> bbsUserPostStatisticsDataBaseDataResult) {
                    }

                    @Override
                    public void onSuccess(BaseDataResult<BbsUserPostStatisticsData> bbsUserPostStatisticsDataBaseDataResult, boolean fromCache) {
                        BbsUserPostStatisticsData data = bbsUserPostStatisticsDataBaseDataResult.getData();
                        if (data == null) {
                            return;
                        }
                        // Each count is shown blank when zero or negative, as "999+" above 999,
                        // and as digits otherwise: 0 shows "", 42 shows "42", 1500 shows "999+".
                        postCountText.setText(data.getPostTotal() > 0 ? data.getPostTotal() > 999 ? "999+" : String.valueOf(data.getPostTotal()) : "");
                        replyCountText.setText(data.getPostReplyTotal() > 0 ? data.getPostReplyTotal() > 999 ? "999+" : String.valueOf(data.getPostReplyTotal()) : "");
                        collectionCountText.setText(data.getCollectionsTotal() > 0 ? data.getCollectionsTotal() > 999 ? "999+" : String.valueOf(data.getCollectionsTotal()) : "");
                        browseHistoryCountText.setText(data.getHistoryTotal() > 0 ? data.getHistoryTotal() > 999 ? "999+" : String.valueOf(data.getHistoryTotal()) : "");
                        praiseCountText.setText(data.getLikeTotal() > 0 ? data.getLikeTotal() > 999 ? "999+" : String.valueOf(data.getLikeTotal()) : "");
                    }

                    @Override
                    public void onError(int e) {
                        super.onError(e);
                    }

                    @Override
                    public void onError(String realKey, int statusCode) {
                        super.onError(realKey, statusCode);
                        StringUtils.decode(realKey);
                    }

                    @Override
                    public void onStart() {
                    }
                }, "bbsUserPostStatistics");
    }
}
