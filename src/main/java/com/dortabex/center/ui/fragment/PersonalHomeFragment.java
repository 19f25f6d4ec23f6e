/*
 * Shows a forum user's profile page as one list: a header row with the user's details, then rows
 * fetched page by page for the selected tab. Posts, replies and likes appear on other users'
 * profiles; posts, replies, collections and browse history appear on one's own. currentTab drives
 * the flow: changeTab restyles the fragment's tab bar, refresh and the header's onTabSelected
 * pick a loader, and each loader sets a view type on its rows so the adapter's ItemBinder inflates
 * the matching row view. addHeaderItem puts the header entity at index 0 of items once userInfo
 * exists. On collections and history, edit mode uses each row's selectStatus (0 outside edit mode,
 * 1 inside it, 2 checked) to build delete requests.
 */
package com.dortabex.center.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.BbsUserPostStatisticsData;
import com.dortabex.center.bean.FollowType;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.PersonalHomePageEntity;
import com.dortabex.center.bean.PersonalHomepageUserInfoBean;
import com.dortabex.center.bean.ThemeBean;
import com.dortabex.center.business.activate.ThemeManager;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.UserInfoChangeEvent;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.adapter2.ItemBinder;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.adapter2.MultiTypeAdapter;
import com.dortabex.center.ui.fragment.base.BaseListFragment2;
import com.dortabex.center.ui.widget.PersonalCollectItemView1;
import com.dortabex.center.ui.widget.PersonalEmptyItemView;
import com.dortabex.center.ui.widget.PersonalPostItemView1;
import com.dortabex.center.ui.widget.PersonalTopLayoutView;
import com.dortabex.center.utils.ImageLoader;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.ToastUtils;

import java.util.List;

/**
 * Uses the base class's items list, page counter, recyclerView and its resetLoadState, onPageLoaded
 * and finishLoading calls throughout. items holds PersonalHomePageEntity rows, with the header,
 * when present, at index 0.
 */
public class PersonalHomeFragment extends BaseListFragment2<PersonalHomePageEntity> {

    /**
     * Row view types are stored with setRecItemType and read back through getItemType.
     * inflateLayout switches on the same literal numbers, so any change here must also be made
     * there. 2002 and 2003 share one row view, and 2004 to 2006 share another.
     */
    private static final int VIEW_TYPE_TOP = 2001;
    private static final int VIEW_TYPE_POST_ITEM = 2002;
    private static final int VIEW_TYPE_REPLY_ITEM = 2003;
    private static final int VIEW_TYPE_COLLECT_ITEM = 2004;
    private static final int VIEW_TYPE_BROWSE_HISTORY_ITEM = 2005;
    private static final int VIEW_TYPE_PRAISE_ITEM = 2006;
    /**
     * Marker row that showEmptyList appends to a page that comes back empty.
     */
    private static final int VIEW_TYPE_EMPTY_ITEM = 2007;

    private TextView followButton;
    /**
     * Header row view from the latest bindItem call. It is null until the header is first bound,
     * which is why every use checks for null.
     */
    private PersonalTopLayoutView topLayout;

    /**
     * Built over the base class's items list, so changes to items appear after
     * notifyDataSetChanged. bindAdapterCallbacks dereferences it.
     */
    private MultiTypeAdapter adapter;

    /**
     * The fragment's own tab bar. The scroll listener makes it visible once the header row's tab
     * strip moves above the threshold.
     */
    private RelativeLayout tabLayout;
    private RelativeLayout header;

    private LinearLayout headerTop;
    /**
     * headerBg1 and headerTop are faded by the scroll listener. headerBg1 also receives the
     * cropped theme background, and headerBg2 receives the uncropped one.
     */
    private LinearLayout headerBg1;
    private LinearLayout headerBg2;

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
    private TextView postCount;
    private TextView replyCount;
    private TextView collectionCount;
    private TextView browseHistoryCount;
    private TextView praiseCount;

    /**
     * Bulk-delete bar. Its visibility is the edit-mode flag for collections and history, and
     * updateEditState and the two list loaders read it.
     */
    private View delAllLayout;

    /**
     * Underlines for tabs 1 to 5. changeTab shows exactly one of them when the id is in that
     * range.
     */
    private View tabIndicator1;
    private View tabIndicator2;
    private View tabIndicator3;
    private View tabIndicator4;
    private View tabIndicator5;

    //用户id
    private String userId;
    //当前TabId
    private int currentTab;

    /**
     * Toolbar edit/cancel toggle, visible only on tabs 3 and 4. Its label is kept in step with the
     * header view's own edit button.
     */
    private TextView editButton;

    /**
     * Profile of the viewed user, null until the first successful bbsUserDetail response. Later
     * fetches merge into this same object, so the header entity that holds it stays current.
     */
    private PersonalHomepageUserInfoBean userInfo;

    private ImageView selectAllImage;

    /**
     * Shows the number of rows at status 2 in the form 已选N个内容. It is refreshed after every
     * selection change.
     */
    private TextView selectSizeText;

    /**
     * Clear-all button for browse history. changeTab shows it only on tab 4.
     */
    private TextView cancelAllButton;

    private ImageView userPhoto;

    private TextView nickName;

    private TextView tagText;

    private Handler handler = new Handler(Looper.getMainLooper());

    // Restores the requested tab once, after the header item is first bound
    private boolean initialLoad = true;

    protected RecyclerView.Adapter onCreateAdapter() {
        return createAdapter();
    }

    /**
     * Keeps the reference in adapter, which bindAdapterCallbacks and every notifyDataSetChanged
     * call rely on.
     */
    protected MultiTypeAdapter createAdapter() {
        adapter = new MultiTypeAdapter(getContext(), items);
        return adapter;
    }

    @Override
    public void readArguments() {
        // Reads the keys that newInstance writes. getArguments() must be non-null, so the fragment
        // is meant to be created through newInstance.
        Bundle args = getArguments();
        userId=args.getString("uid");
        // A missing tab argument falls back to 1, the posts tab.
        currentTab=args.getInt("tab",1);
    }

    @Override
    public void initView(final View view) {
        super.initView(view);
        // This list has no pull-to-refresh. Loading is driven by tab selection and refresh
        // instead.
        setRefreshEnabled(false);

        delAllLayout = (View) findView(R.id.del_all_layout);

        selectAllImage = (ImageView) findView(R.id.selectAllImageView);
        // Works as a toggle. If every non-header row is already at status 2, all rows drop back to
        // 1 (still in edit mode) and the icon clears. Otherwise every row becomes 2 and the icon
        // shows checked. The counter is refreshed in both cases.
        selectAllImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAllChecked()){
                    selectAllImage.setBackgroundResource(R.mipmap.gou_unselected);
                    selectAll();
                    selectSizeText.setText("已选"+getCheckedCount()+"个内容");
                }else{
                    selectAllImage.setBackgroundResource(R.mipmap.gou);
                    checkAll();
                    selectSizeText.setText("已选"+getCheckedCount()+"个内容");
                }
            }
        });

        selectSizeText = (TextView) findView(R.id.selectSize);

        TextView delBtn = (TextView) findView(R.id.delBtn);
        // Deletes only the checked rows, routed by tab: collections (3) go to deleteCollections
        // and history (4) to deleteHistory(false). Other tabs do nothing after the count check.
        delBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no row at status 2, a toast is shown and no request is sent.
                if (getCheckedCount() <=0 ){
                    ToastUtils.show("请选择要删除的收藏");
                    return;
                }
                if (currentTab == 3) {
                    deleteCollections();
                } else if (currentTab == 4) {
                    deleteHistory(false);
                }
            }
        });
        cancelAllButton = (TextView) findView(R.id.cancelAllBtn);
        // Clears all history without collecting ids. It acts only on tab 4, the only tab where the
        // button is visible.
        cancelAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentTab == 4) {
                    deleteHistory(true);
                }
            }
        });

        header = (RelativeLayout) findView(R.id.header2);
        tabLayout = (RelativeLayout) findView(R.id.tabLayoutX);
        headerTop = (LinearLayout) findView(R.id.header2Top);
        headerBg1 = (LinearLayout) findView(R.id.header2Bg1);
        headerBg2 = (LinearLayout) findView(R.id.header2Bg2);

        userPhoto = (ImageView) findView(R.id.iv_userPhoto1);
        nickName = (TextView) findView(R.id.nickName1);
        tagText = (TextView) findView(R.id.tag1);

        // 帖子tab
        postTab = (LinearLayout) findView(R.id.post_tab);
        // Each tab in the fragment's bar restyles itself through changeTab and then mirrors the
        // choice on the header view, if one has been bound. These listeners start no load
        // themselves.
        postTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTab(1);
                if (topLayout != null) {
                    topLayout.selectPostTab(true);
                }
            }
        });
        // 回复tab
        replyTab = (LinearLayout) findView(R.id.reply_tab);
        replyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTab(2);
                if (topLayout != null) {
                    topLayout.selectReplyTab(true);
                }
            }
        });
        // 收藏tab
        collectionTab = (LinearLayout) findView(R.id.collection_tab);
        collectionTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTab(3);
                if (topLayout != null) {
                    topLayout.selectCollectionTab(true);
                }
            }
        });
        // 浏览历史tab
        browseHistoryTab = (LinearLayout) findView(R.id.browse_history_tab);
        browseHistoryTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTab(4);
                if (topLayout != null) {
                    topLayout.selectBrowseHistoryTab(true);
                }
            }
        });
        // 点赞tab
        praiseTab = (LinearLayout) findView(R.id.praise_tab);
        praiseTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeTab(5);
                if (topLayout != null) {
                    topLayout.selectPraiseTab(true);
                }
            }
        });

        postTabText = (TextView) findView(R.id.postTabTextView);
        replyTabText = (TextView) findView(R.id.replyTabTextView);
        collectionTabText = (TextView) findView(R.id.collectionTabTextView);
        browseHistoryTabText = (TextView) findView(R.id.browseHistoryTabTextView);
        praiseTabText = (TextView) findView(R.id.praiseTabTextView);

        postCount = (TextView) findView(R.id.postTabCount);
        replyCount = (TextView) findView(R.id.replyTabCount);
        collectionCount = (TextView) findView(R.id.collectionTabCount);
        browseHistoryCount = (TextView) findView(R.id.browseHistoryTabCount);
        praiseCount = (TextView) findView(R.id.praiseTabCount);

        tabIndicator1 = (View) findView(R.id.line1);
        tabIndicator2 = (View) findView(R.id.line2);
        tabIndicator3 = (View) findView(R.id.line3);
        tabIndicator4 = (View) findView(R.id.line4);
        tabIndicator5 = (View) findView(R.id.line5);

        // A logged-out user is sent to login with request code 4096. A logged-in user toggles
        // following the viewed user, and the click does nothing until userInfo has loaded.
        followButton = (TextView) findView(R.id.followBtn);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isLoggedIn()) {
                    LoginNavigator.openHomePageForResult(((Activity) getContext()), 4096);
                } else {
                    if (userInfo != null) {
                        followUser(userInfo.getUserId());
                    }
                }

            }
        });

        editButton = (TextView) findView(R.id.edit);
        // Toggles edit mode for the current tab. updateEditState ignores every tab except 3 and 4.
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchEditMode(currentTab);
            }
        });

        ImageView backBtn = (ImageView) findView(R.id.comment_back1);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Fades the header backdrop and switches to the fragment's tab bar as the header row
        // scrolls. It acts only while the first attached child is the header view. Once that view
        // has scrolled away, alpha and visibility keep their last values.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View view = recyclerView.getChildAt(0);
                if (view != null && view instanceof PersonalTopLayoutView) {
                    PersonalTopLayoutView topLayout = (PersonalTopLayoutView) view;
                    int height = topLayout.getHeight();
                    View tabLayout2 = topLayout.findViewById(R.id.tabLayout2);
                    int top = 0;
                    int[] locationInWindow = new int[2];
                    // top is the window y of the header's own tab strip, so it gets smaller as the
                    // list scrolls up.
                    tabLayout2.getLocationInWindow(locationInWindow);
                    top = locationInWindow[1];

                    Log.d("initListener--log", "onScrolled: " + height);

                    // Alpha grows as top shrinks. Example: height 1000, tab strip height 100 and
                    // top 555 give (855 - 555) / (1000 - 255 - 100) = 300 / 645, about 0.47. The
                    // float cast keeps the division from truncating to 0.
                    float a = (float) (855 - top) / (height - 255 - tabLayout2.getHeight());

                    headerBg1.setAlpha(a);
                    headerTop.setAlpha(a);

                    Log.d("initListener--log1", "onScrolled: " + top + " a : " + a);

                    // Below a window y of 255, the fragment's tab bar and second backdrop are
                    // shown. For example, top 200 shows them and top 300 hides them again.
                    if (top < 255) {
                        tabLayout.setVisibility(View.VISIBLE);
                        headerBg2.setVisibility(View.VISIBLE);
                    } else {
                        tabLayout.setVisibility(View.INVISIBLE);
                        headerBg2.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });

        // The binder must be installed before rows are bound, because bindItem is what captures
        // topLayout.
        bindAdapterCallbacks();

        // topLayout is still null at this point, so only the fragment's tab bar is styled. The
        // header view is synced later, when bindItem runs refreshCurrentTab through initialLoad.
        refreshCurrentTab();
        // Tab counters are fetched independently of the profile and the list.
        fetchPostStatistics();
        loadHeaderBackground();
    }

    public void loadHeaderBackground() {
        // Theme type 0 uses the bundled backgrounds. Any other theme uses its user-index image for
        // both backdrops.
        boolean isDefaultTheme = ThemeManager.getInstance().getThemeType() == 0;
        if (isDefaultTheme) {
            headerBg1.setBackground(getContext().getResources().getDrawable(R.mipmap.bg_personal_title));
            headerBg2.setBackground(getContext().getResources().getDrawable(R.mipmap.bg_personal_title1));
        } else {
            // Without a theme bean, the current backgrounds are left as they are.
            if (ThemeManager.getInstance().getCurrentTheme() == null) {
                return;
            }
            ThemeBean.UserConfig userConfig = ThemeManager.getInstance().getCurrentTheme().getUserConfig();
            Glide.with(ZApplication.getInstance())
                    .load(userConfig.getUserIndexBgImage()).asBitmap().into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation) {
                    // Crops the delivered bitmap to its full intrinsic width and the top px212
                    // pixels, so headerBg1 shows only the strip it covers. Bitmap.createBitmap
                    // throws IllegalArgumentException if px212 is taller than the bitmap.
                    int headerBgHeight = ZApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.px212);
                    BitmapDrawable drawable = new BitmapDrawable(ZApplication.getInstance().getResources(), resource);
                    Bitmap bitmap = Bitmap.createBitmap(resource, 0, 0, drawable.getIntrinsicWidth(), headerBgHeight);
                    drawable = new BitmapDrawable(bitmap);
                    headerBg1.setBackground(drawable);
                }
            });
            Glide.with(getContext()).load(userConfig.getUserIndexBgImage())
                    .into(new SimpleTarget<GlideDrawable>() {

                        @Override
                        public void onResourceReady(GlideDrawable resource,
                                GlideAnimation<? super GlideDrawable> animation) {
                            // headerBg2 receives the same image without cropping.
                            headerBg2.setBackground(resource);
                        }
                    });
        }

    }

    /**
     * Logged in means a non-empty account name is saved under key_account_name. Every request
     * below sends that same value as the user name.
     */
    private boolean isLoggedIn() {
        return !TextUtils.isEmpty(StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", "")));
    }

    /**
     * Restyles the fragment's tab bar and records id in currentTab. It loads nothing, so callers
     * pair it with a loader. An id outside 1..5 leaves every tab unhighlighted and editButton
     * unchanged, but still updates currentTab.
     */
    private void changeTab(int id) {
        LogUtils.log("changeTab-log", id + "");
        //初始化指示器
        tabIndicator1.setVisibility(View.INVISIBLE);
        tabIndicator2.setVisibility(View.INVISIBLE);
        tabIndicator3.setVisibility(View.INVISIBLE);
        tabIndicator4.setVisibility(View.INVISIBLE);
        tabIndicator5.setVisibility(View.INVISIBLE);

        // px41 is the idle text size and px50 the selected one, both applied as raw pixels.
        int dimensionPixelSize1 = getResources().getDimensionPixelSize(R.dimen.px41);
        int dimensionPixelSize2 = getResources().getDimensionPixelSize(R.dimen.px50);
        // 初始化帖子的归属
        postTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionPixelSize1);
        postTabText.setTextColor(getResources().getColor(R.color.color_444444));
        postTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        // 初始化回复的归属
        replyTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionPixelSize1);
        replyTabText.setTextColor(getResources().getColor(R.color.color_444444));
        replyTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        // 初始化收藏的归属
        collectionTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionPixelSize1);
        collectionTabText.setTextColor(getResources().getColor(R.color.color_444444));
        collectionTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        // 初始化浏览历史的归属
        browseHistoryTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionPixelSize1);
        browseHistoryTabText.setTextColor(getResources().getColor(R.color.color_444444));
        browseHistoryTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        // 初始化点赞的归属
        praiseTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionPixelSize1);
        praiseTabText.setTextColor(getResources().getColor(R.color.color_444444));
        praiseTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

        if (id == 1) {
            //帖子
            tabIndicator1.setVisibility(View.VISIBLE);
            postTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionPixelSize2);
            postTabText.setTextColor(getResources().getColor(R.color.color_252525));
            postTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            editButton.setVisibility(View.GONE);

        } else if (id == 2) {
            //回复
            tabIndicator2.setVisibility(View.VISIBLE);
            replyTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionPixelSize2);
            replyTabText.setTextColor(getResources().getColor(R.color.color_252525));
            replyTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            editButton.setVisibility(View.GONE);
        } else if (id == 3) {
            //收藏
            tabIndicator3.setVisibility(View.VISIBLE);
            collectionTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionPixelSize2);
            collectionTabText.setTextColor(getResources().getColor(R.color.color_252525));
            collectionTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // Edit is offered only on collections (3) and history (4), the tabs whose rows can be
            // deleted.
            editButton.setVisibility(View.VISIBLE);
        } else if (id == 4) {
            //浏览历史
            tabIndicator4.setVisibility(View.VISIBLE);
            browseHistoryTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionPixelSize2);
            browseHistoryTabText.setTextColor(getResources().getColor(R.color.color_252525));
            browseHistoryTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            editButton.setVisibility(View.VISIBLE);

        }  else if (id == 5) {
            //点赞
            tabIndicator5.setVisibility(View.VISIBLE);
            praiseTabText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimensionPixelSize2);
            praiseTabText.setTextColor(getResources().getColor(R.color.color_252525));
            praiseTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            editButton.setVisibility(View.GONE);

        }
        LogUtils.log("getPost-PersonEditEvent tab ： ", id + "");
        // Set after styling, so the delete and clear-all listeners route by the tab that was just
        // shown.
        currentTab = id;

        if (id == 4) {
            cancelAllButton.setVisibility(View.VISIBLE);
        } else {
            cancelAllButton.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 1 shows the followed state and 2 the follow prompt. Any other value leaves the button
     * unchanged. Exceptions are swallowed, for example getResources() throwing once the fragment
     * is detached.
     */
    private void updateFollowButton(int followType) {
        try {
            if (followType == 1) {
                //已关注
                followButton.setText("已关注");
                followButton.setBackgroundResource(R.drawable.bg_btn_follow_unable);
                followButton.setTextColor(getResources().getColor(R.color.color_959595));
            } else if (followType == 2) {
                //关注
                followButton.setText("+关注");
                followButton.setBackgroundResource(R.drawable.bg_btn_follow_enabled_red);
                followButton.setTextColor(getResources().getColor(R.color.white));
            }
        } catch (Exception ex) {

        }

    }

    //刷新当前tab
    private void refreshCurrentTab() {
        // Reapplies currentTab to both bars. The header view gets false here, while tab clicks
        // pass true. Values outside 1..5 do nothing.
        if (currentTab == 1) {
            if (topLayout != null) {
                topLayout.selectPostTab(false);
            }
            changeTab(1);
        } else if (currentTab == 2) {
            if (topLayout != null) {
                topLayout.selectReplyTab(false);
            }
            changeTab(2);
        } else if (currentTab == 3) {
            if (topLayout != null) {
                topLayout.selectCollectionTab(false);
            }
            changeTab(3);
        } else if (currentTab == 4) {
            if (topLayout != null) {
                topLayout.selectBrowseHistoryTab(false);
            }
            changeTab(4);
        } else if (currentTab == 5) {
            if (topLayout != null) {
                topLayout.selectPraiseTab(false);
            }
            changeTab(5);
        }
    }


    /**
     * Fills the toolbar's user summary and decides which tabs exist. Does nothing while userInfo
     * is null.
     */
    private void bindUserInfo() {

        if (userInfo != null) {
            ImageLoader.load(userPhoto, userInfo.getPortrait(), R.mipmap.icon_login_def);
            nickName.setText(userInfo.getNickName());
            // An empty trophy hides the tag. A non-empty one only sets the text.
            if (TextUtils.isEmpty(userInfo.getTrophy())) {
                tagText.setVisibility(View.GONE);
            } else {
                tagText.setText(userInfo.getTrophy());
                tagText.setVisibility(View.VISIBLE);
            }
            // One's own profile gets collections and history but no likes tab and no follow
            // button. Another user's profile gets the reverse.
            if (userInfo.getIsSelf() == 1) {
                //自己
                followButton.setVisibility(View.GONE);
                collectionTab.setVisibility(View.VISIBLE);
                browseHistoryTab.setVisibility(View.VISIBLE);
                praiseTab.setVisibility(View.GONE);
            } else {
                followButton.setVisibility(View.VISIBLE);
                collectionTab.setVisibility(View.GONE);
                browseHistoryTab.setVisibility(View.GONE);
                praiseTab.setVisibility(View.VISIBLE);
            }
            updateFollowButton(userInfo.getIsFollow());
        }
    }


    /**
     * Installs the ItemBinder that maps view types to row views and binds each row type.
     */
    private void bindAdapterCallbacks() {
        adapter.setItemListener(new ItemBinder() {
            @Override
            public View createHolder(int viewType, ViewGroup parent) {
                // The case numbers match the VIEW_TYPE constants. An unknown type returns null.
                switch (viewType) {
                    case 2001:
                        return new PersonalTopLayoutView(getContext());
                    case 2002:
                    case 2003:
                        return new PersonalPostItemView1(getContext());
                    case 2004:
                    case 2005:
                    case 2006:
                        return new PersonalCollectItemView1(getContext());
                    case 2007:
                        return new PersonalEmptyItemView(getContext());
                }
                return null;
            }

            @Override
            public void bindType2001(ItemViewHolder holder, CommonItemType itemType, int position) {
                // Header row binder. Each bind replaces topLayout and its listener, so the
                // fragment always talks to the newest header view.
                topLayout = (PersonalTopLayoutView) holder.itemView;
                topLayout.setTopLayoutListener(new PersonalTopLayoutView.TopLayoutListener() {
                    @Override
                    public void onTabSelected(int tabId, TextView edit1Button) {
                        // Switching tabs starts again from page 1 and leaves edit mode. Both edit
                        // labels reset, every row goes to status 0 and the delete bar hides, all
                        // before changeTab and the tab's loader run.
                        page = 1;
                        delAllLayout.setVisibility(View.GONE);
                        edit1Button.setText("编辑");
                        editButton.setText("编辑");
                        setAllSelected(false);
                        changeTab(tabId);
                        resetLoadState();
                        if (tabId == 1) {
                            loadPostList();
                        } else if (tabId == 2) {
                            loadReplyList();
                        } else if (tabId == 3) {
                            loadCollectionList();
                        } else if (tabId == 4) {
                            loadHistoryList();
                        }else if (tabId == 5) {
                            loadLikeList();
                        }


                    }

                    @Override
                    public void onEditClicked(int tabId, TextView edit1Button) {
                        // The header passes its own edit button, so its label is updated directly
                        // rather than through topLayout.
                        updateEditState(tabId, edit1Button);
                    }

                    @Override
                    public void onFollowChanged(int isFollow) {
                        updateFollowButton(isFollow);
                    }
                });

                PersonalHomePageEntity data = (PersonalHomePageEntity) itemType;
                // Shows the viewed user's data on the header view.
                topLayout.setData(data.getPersonalHomepageUserInfoBean());

                // On the first bind only, refreshCurrentTab runs now that topLayout exists, so the
                // header selects the tab requested in the arguments. Later binds skip this so they
                // don't override the tab the user picked.
                if (initialLoad) {
                    initialLoad = false;
                    refreshCurrentTab();
                }

            }

            @Override
            public void bindType2002(ItemViewHolder holder, CommonItemType itemType, int position) {
                PersonalHomePageEntity data = (PersonalHomePageEntity) itemType;
                // Posts and replies use the same row view. The entity is flagged before binding:
                // false here, true in bindReplyItem.
                data.setReply(false);
                PersonalPostItemView1 postItemView = (PersonalPostItemView1) holder.itemView;
                postItemView.setData(data);
            }

            @Override
            public void bindType2003(ItemViewHolder holder, CommonItemType itemType, int position) {
                PersonalHomePageEntity data = (PersonalHomePageEntity) itemType;
                data.setReply(true);
                PersonalPostItemView1 postItemView = (PersonalPostItemView1) holder.itemView;
                postItemView.setData(data);
            }


            @Override
            public void bindType2004(ItemViewHolder holder, CommonItemType itemType, final int position) {
                PersonalHomePageEntity data = (PersonalHomePageEntity) itemType;
                PersonalCollectItemView1 collectItem = (PersonalCollectItemView1) holder.itemView;
                collectItem.setData(data);
                // position is captured when the row is bound and used directly as an index into
                // items, header included. The adapter's list and items must therefore line up.
                collectItem.setOnSelectImageClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleItemSelected(position);
                        selectSizeText.setText("已选"+getCheckedCount()+"个内容");
                    }
                });

            }

            @Override
            public void bindType2005(ItemViewHolder holder, CommonItemType itemType, final int position) {
                PersonalHomePageEntity data = (PersonalHomePageEntity) itemType;
                PersonalCollectItemView1 collectItem = (PersonalCollectItemView1) holder.itemView;
                collectItem.setData(data);
                collectItem.setOnSelectImageClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        toggleItemSelected(position);
                        selectSizeText.setText("已选"+getCheckedCount()+"个内容");
                    }
                });
            }



            @Override
            public void bindType2006(ItemViewHolder holder, CommonItemType itemType, int position) {
                // Like rows reuse the collection row view but get no selection listener; edit mode
                // never applies to tab 5.
                super.bindType2006(holder, itemType, position);
                PersonalHomePageEntity data = (PersonalHomePageEntity) itemType;
                PersonalCollectItemView1 collectItem = (PersonalCollectItemView1) holder.itemView;
                collectItem.setData(data);
            }
        });
    }

    /**
     * Toggles edit mode for tabs 3 and 4 only, using delAllLayout's visibility as the current
     * state. Leaving edit mode resets the labels to 编辑, sets every row to 0 and clears the
     * select-all icon. Entering shows the bar, sets the labels to 取消 and sets every row to 1. When
     * edit1Button is null, the header view's label is updated through topLayout instead.
     */
    private void updateEditState(int tabId, TextView edit1Button) {
        if (tabId == 3 || tabId == 4) {
            if (delAllLayout.getVisibility() == View.VISIBLE) {
                delAllLayout.setVisibility(View.GONE);
                if (edit1Button != null) {
                    edit1Button.setText("编辑");
                } else {
                    if (topLayout != null) {
                        topLayout.setEdit1Text("编辑");
                    }
                }
                editButton.setText("编辑");
                setAllSelected(false);
                selectAllImage.setBackgroundResource(R.mipmap.gou_unselected);
            } else {
                delAllLayout.setVisibility(View.VISIBLE);
                if (edit1Button != null) {
                    edit1Button.setText("取消");

                } else {
                    if (topLayout != null) {
                        topLayout.setEdit1Text("取消");
                    }
                }
                editButton.setText("取消");
                setAllSelected(true);
            }
        }

    }


    private void switchEditMode(int id) {
        // Passes null so updateEditState falls back to topLayout for the header view's label.
        updateEditState(id, null);
    }

    /**
     * Writes the uid and tab keys that readArguments reads. Tab numbers 1 to 5 stand for posts,
     * replies, collections, history and likes.
     */
    public static PersonalHomeFragment newInstance(String userId, int currentTab) {
        PersonalHomeFragment personalHomeFragment = new PersonalHomeFragment();
        Bundle bundle;
        bundle = new Bundle();
        bundle.putString("uid", userId);
        bundle.putInt("tab", currentTab);
        personalHomeFragment.setArguments(bundle);
        return personalHomeFragment;
    }

    @Override
    public void refresh() {
        super.refresh();
        // The profile is fetched only if it hasn't loaded yet. The current tab's list is reloaded
        // every time.
        if (userInfo == null) {
            fetchUserInfo();
        }
        resetLoadState();
        if (currentTab==1){
            loadPostList();
        }else if (currentTab==2){
            loadReplyList();
        }else if (currentTab==3){
            loadCollectionList();
        }else if (currentTab==4){
            loadHistoryList();
        }else if (currentTab==5){
            loadLikeList();
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.personal_fragment;
    }


    @Override
    public void onResume() {
        super.onResume();
        // One's own profile is fetched again on every resume, so changes made elsewhere appear.
        // Another user's profile is not refetched.
        if (userInfo != null && userInfo.getIsSelf() == 1) {
            fetchUserInfo();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Subscribe
    public void refreshUserInfo(UserInfoChangeEvent event) {
        // Any UserInfoChangeEvent triggers a fresh profile request.
        fetchUserInfo();
    }


    public void fetchUserInfo() {
        String userName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        // Parameters are the saved account name and the viewed user's id, sent to bbsUserDetail.
        RequestParamsBuilder params = new RequestParamsBuilder()
                .addCommonParams()
                .add(userName)
                .add(userId);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsUserDetail", params);
        new RequestBuilder()
                .setUrl(url)
                .setEncrypt(true)
                .build()
                .execute(new ResponseCallback<BaseDataResult<PersonalHomepageUserInfoBean>>() {
                    @Override
                    public void onResponse(BaseDataResult<PersonalHomepageUserInfoBean> result) {

                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(BaseDataResult<PersonalHomepageUserInfoBean> result, boolean cache) {

                        // The first result becomes userInfo. Later results merge into the existing
                        // object through notifyData, so the header entity, which holds that same
                        // reference, stays up to date. A null first result leaves userInfo null,
                        // and addHeaderItem then adds nothing.
                        if (userInfo == null) {
                            userInfo = result.getData();
                        } else {
                            PersonalHomepageUserInfoBean newUserInfo = result.getData();
                            if (newUserInfo != null) {
                                userInfo.notifyData(newUserInfo);
                            }
                        }
                        bindUserInfo();
                        // Inserts the header only if none exists. This covers a profile response
                        // that arrives after the first page has already loaded.
                        addHeaderItem();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(int error) {
                        super.onError(error);
                    }

                    @Override
                    public void onError(String errorMessage, int code) {
                        super.onError(errorMessage, code);
                        StringUtils.decode(errorMessage);
                    }
                }, "bbsUserDetail");
    }

    private void loadPostList() {
        String userName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));

        // Parameters are the account name, the viewed user id, the shared page counter and 20.
        RequestParamsBuilder params = new RequestParamsBuilder()
                .addCommonParams()
                .add(userName)
                .add(userId)
                .add(page)
                .add(20);


        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsUserPostList", params);
        new RequestBuilder()
                .setUrl(url)
                .setUseCache(false)
                .setEncrypt(true)
                .build()
                .execute(new ResponseCallback<PageItem<PersonalHomePageEntity>>() {
            @Override
            public void onResponse(PageItem<PersonalHomePageEntity> pageItem) {

            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(PageItem<PersonalHomePageEntity> pageItem, boolean cache) {
                // getData().getRows() must be non-null here. Every row is tagged before
                // onPageLoaded so the adapter sees its final view type.
                List<PersonalHomePageEntity> rows = pageItem.getData().getRows();
                for (PersonalHomePageEntity item : rows) {
                    item.setRecItemType(VIEW_TYPE_POST_ITEM);
                }
                onPageLoaded(pageItem, cache);
                // The header goes in front only on page 1. hasHeaderItem prevents a second copy.
                if (page == 1) {
                    addHeaderItem();
                }
                LogUtils.log("getPost-log", new Gson().toJson(pageItem));
                finishLoading();
            }

            @Override
            public void onEmpty(PageItem<PersonalHomePageEntity> pageItem) {
                super.onEmpty(pageItem);
                // showEmptyList rebuilds items from this page with an extra empty-marker row
                // appended.
                showEmptyList(pageItem);

            }

            @Override
            public void onError(int error) {
                super.onError(error);
            }

            @Override
            public void onError(String errorMessage, int code) {
                super.onError(errorMessage, code);
                LogUtils.log("getPost-log", "" + StringUtils.decode(errorMessage));
            }
        }, "bbsUserPostList");
    }

    private void loadReplyList() {
        String userName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));

        RequestParamsBuilder params = new RequestParamsBuilder()
                .addCommonParams()
                .add(userName)
                .add(userId)
                .add(page)
                .add(20);

        // Same flow as loadPostList against bbsUserPostReplyList, tagging rows as reply rows.
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsUserPostReplyList", params);
        new RequestBuilder()
                .setUrl(url)
                .setUseCache(false)
                .setEncrypt(true)
                .build()
                .execute(new ResponseCallback<PageItem<PersonalHomePageEntity>>() {
            @Override
            public void onResponse(PageItem<PersonalHomePageEntity> pageItem) {

            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(PageItem<PersonalHomePageEntity> pageItem, boolean cache) {
                List<PersonalHomePageEntity> rows = pageItem.getData().getRows();
                for (PersonalHomePageEntity item : rows) {
                    item.setRecItemType(VIEW_TYPE_REPLY_ITEM);
                }
                onPageLoaded(pageItem, cache);
                if (page == 1) {
                    addHeaderItem();
                }
                LogUtils.log("getPost-log", new Gson().toJson(pageItem));
                finishLoading();
            }

            @Override
            public void onEmpty(PageItem<PersonalHomePageEntity> pageItem) {
                super.onEmpty(pageItem);
                showEmptyList(pageItem);
            }

            @Override
            public void onError(int error) {
                super.onError(error);
            }

            @Override
            public void onError(String errorMessage, int code) {
                super.onError(errorMessage, code);
                LogUtils.log("getPostxxx-log", "" + StringUtils.decode(errorMessage));
            }
        }, "BBSUSERPOSTREPLYLIST");
    }

    private void loadCollectionList() {
        String userName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));

        // No user id is sent, unlike posts, replies and likes. This tab exists only on one's own
        // profile (see bindUserInfo).
        RequestParamsBuilder params = new RequestParamsBuilder()
                .addCommonParams()
                .add(userName)
                .add(page)
                .add(20);

        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsCollectionsPostList", params);
        new RequestBuilder()
                .setUrl(url)
                .setUseCache(false)
                .setEncrypt(true)
                .build()
                .execute(new ResponseCallback<PageItem<PersonalHomePageEntity>>() {
            @Override
            public void onResponse(PageItem<PersonalHomePageEntity> pageItem) {

            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(PageItem<PersonalHomePageEntity> pageItem, boolean cache) {
                // Captured before the new page is merged, so edit mode can carry on in the same
                // state. If every row was checked before a later page, all rows including new ones
                // are checked again. Otherwise rows still at 0 are raised to 1 so they join edit
                // mode unchecked.
                boolean allChecked=page>1&&isAllChecked();

                List<PersonalHomePageEntity> rows = pageItem.getData().getRows();
                for (PersonalHomePageEntity item : rows) {
                    item.setRecItemType(VIEW_TYPE_COLLECT_ITEM);
                }
                onPageLoaded(pageItem, cache);
                LogUtils.log("getPost-log", new Gson().toJson(pageItem));
                if (page == 1) {
                    addHeaderItem();
                }
                // Runs after the header is inserted, so the date grouping walks the final row
                // order.
                updateDateVisibility();
                finishLoading();
                if (delAllLayout.getVisibility()==View.VISIBLE){
                    if (allChecked){
                        checkAll();
                    }else{
                        selectUnselectedItems();
                    }
                }
                // Refreshes the counter after the selection changes above.
                selectSizeText.setText("已选"+getCheckedCount()+"个内容");
            }

            @Override
            public void onEmpty(PageItem<PersonalHomePageEntity> pageItem) {
                super.onEmpty(pageItem);
                showEmptyList(pageItem);
            }

            @Override
            public void onError(int error) {
                super.onError(error);
            }

            @Override
            public void onError(String errorMessage, int code) {
                super.onError(errorMessage, code);
                LogUtils.log("getPost-log", "" + StringUtils.decode(errorMessage));
            }
        }, "bbsCollectionsPostList");
    }

    private void deleteCollections() {

        // Checked rows' post ids, joined with commas, are sent to bbsCollectionsPostDel.
        String delPostId = getCheckedIds();
        LogUtils.log("delPostId-log", "" + delPostId);
        String userName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        RequestParamsBuilder params = new RequestParamsBuilder()
                .addCommonParams()
                .add(userName)
                .add(delPostId);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsCollectionsPostDel", params);
        new RequestBuilder()
                .setUrl(url)
                .setUseCache(false)
                .setEncrypt(true)
                .build()
                .execute(new ResponseCallback<BaseDataResult<List<String>>>() {

                    @Override
                    public void onSuccess(BaseDataResult<List<String>> result, boolean cache) {
                        LogUtils.log("onSuccess-log", "" + result);
                        // After a successful delete, collections reload from page 1 and the tab
                        // counts are fetched again.
                        page = 1;
                        loadCollectionList();
                        fetchPostStatistics();

                    }

                    @Override
                    public void onResponse(BaseDataResult<List<String>> result) {
                        LogUtils.log("onSuccess-log1", "" + result);
                    }

                    @Override
                    public void onStart() {
                        LogUtils.log("onSuccess-log", "aaaaaaa");
                        super.onStart();
                    }

                    @Override
                    public void onError(int error) {
                        super.onError(error);

                        LogUtils.log("onSuccess-log", "aaaaaaa" + error);
                    }

                    @Override
                    public void onError(String errorMessage, int code) {
                        super.onError(errorMessage, code);
                        LogUtils.log("cacleCollect-log", "" + StringUtils.decode(errorMessage));
                    }
                }, "bbsCollectionsPostDel");
    }

    private void loadHistoryList() {
        String userName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));

        RequestParamsBuilder params = new RequestParamsBuilder()
                .addCommonParams()
                .add(userName)
                .add(page)
                .add(20);

        // Same pattern as loadCollectionList for browse history, with one extra step in onEmpty.
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsPostHistoryList", params);
        new RequestBuilder()
                .setUrl(url)
                .setUseCache(false)
                .setEncrypt(true)
                .build()
                .execute(new ResponseCallback<PageItem<PersonalHomePageEntity>>() {
            @Override
            public void onResponse(PageItem<PersonalHomePageEntity> pageItem) {

            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(PageItem<PersonalHomePageEntity> pageItem, boolean cache) {
                boolean allChecked=page>1&&isAllChecked();


                List<PersonalHomePageEntity> rows = pageItem.getData().getRows();
                for (PersonalHomePageEntity item : rows) {
                    item.setRecItemType(VIEW_TYPE_BROWSE_HISTORY_ITEM);
                }
                onPageLoaded(pageItem, cache);
                LogUtils.log("getPost-log", new Gson().toJson(pageItem));
                if (page == 1) {
                    addHeaderItem();
                }
                updateDateVisibility();
                finishLoading();
                if (delAllLayout.getVisibility()==View.VISIBLE){
                    if (allChecked){
                        checkAll();
                    }else{
                        selectUnselectedItems();
                    }
                }
                selectSizeText.setText("已选"+getCheckedCount()+"个内容");
            }

            @Override
            public void onEmpty(PageItem<PersonalHomePageEntity> pageItem) {
                super.onEmpty(pageItem);
                showEmptyList(pageItem);
                // If edit mode is still on when the load finishes, switchEditMode(4) turns it off,
                // which resets every row to 0.
                if (delAllLayout.getVisibility()==View.VISIBLE){
                    switchEditMode(4);
                }
            }

            @Override
            public void onError(int error) {
                super.onError(error);
            }

            @Override
            public void onError(String errorMessage, int code) {
                super.onError(errorMessage, code);
                LogUtils.log("getPost-log", "" + StringUtils.decode(errorMessage));
            }
        }, "bbsPostHistoryList");
    }

    private void deleteHistory(boolean deleteAll) {
        String delPostId = "";
        // With deleteAll false, the checked rows' ids are sent with flag 0. With deleteAll true,
        // which only the clear-all button uses, no ids are collected and the flag is 1.
        if (deleteAll == false) {
            delPostId = getCheckedIds();
        }
        LogUtils.log("delPostId-log", "" + delPostId);
        String userName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));

        RequestParamsBuilder params = new RequestParamsBuilder()
                .addCommonParams()
                .add(userName)
                .add(delPostId)
                .add(deleteAll ? "1" : "0");
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsPostHistoryDel", params);
        new RequestBuilder()
                .setUrl(url)
                .setUseCache(false)
                .setEncrypt(true)
                .build()
                .execute(new ResponseCallback<BaseDataResult<List<String>>>() {

                    @Override
                    public void onSuccess(BaseDataResult<List<String>> result, boolean cache) {
                        LogUtils.log("onSuccess-log", "" + result);
                        // After a successful delete, history reloads from page 1, edit mode is
                        // turned off after a clear-all, and the tab counts are fetched again.
                        page = 1;
                        loadHistoryList();
                        if (deleteAll && delAllLayout.getVisibility()==View.VISIBLE){
                            switchEditMode(4);
                        }
                        fetchPostStatistics();

                    }

                    @Override
                    public void onResponse(BaseDataResult<List<String>> result) {
                        LogUtils.log("onSuccess-log1", "" + result);
                    }

                    @Override
                    public void onStart() {
                        LogUtils.log("onSuccess-log", "aaaaaaa");
                        super.onStart();
                    }

                    @Override
                    public void onError(int error) {
                        super.onError(error);
                        LogUtils.log("onSuccess-log", "aaaaaaa" + error);

                    }

                    @Override
                    public void onError(String errorMessage, int code) {
                        super.onError(errorMessage, code);
                        LogUtils.log("delPost-log", "" + StringUtils.decode(errorMessage));
                    }
                }, "bbsPostHistoryDel");
    }



    private void loadLikeList() {
        String userName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));

        // Sends the viewed user id. The likes tab appears only on other users' profiles, and its
        // rows are tagged as like rows.
        RequestParamsBuilder params = new RequestParamsBuilder()
                .addCommonParams()
                .add(userName)
                .add(userId)
                .add(page)
                .add(20);

        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsLikePostList", params);
        new RequestBuilder()
                .setUrl(url)
                .setUseCache(false)
                .setEncrypt(true)
                .build()
                .execute(new ResponseCallback<PageItem<PersonalHomePageEntity>>() {
            @Override
            public void onResponse(PageItem<PersonalHomePageEntity> pageItem) {

            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(PageItem<PersonalHomePageEntity> pageItem, boolean cache) {
                List<PersonalHomePageEntity> rows = pageItem.getData().getRows();
                for (PersonalHomePageEntity item : rows) {
                    item.setRecItemType(VIEW_TYPE_PRAISE_ITEM);
                }
                onPageLoaded(pageItem, cache);
                LogUtils.log("getPost-log", new Gson().toJson(pageItem));
                if (page == 1) {
                    addHeaderItem();
                }
                finishLoading();
            }

            @Override
            public void onEmpty(PageItem<PersonalHomePageEntity> pageItem) {
                super.onEmpty(pageItem);
                showEmptyList(pageItem);
            }

            @Override
            public void onError(int error) {
                super.onError(error);
            }

            @Override
            public void onError(String errorMessage, int code) {
                super.onError(errorMessage, code);
                LogUtils.log("getPost-log", "" + StringUtils.decode(errorMessage));
            }
        }, "bbsLikePostList");
    }

    /**
     * A later page only ends paging and keeps the rows loaded so far. On page 1 it clears items,
     * appends a new empty-marker entity to the page's own rows list, and passes the page back
     * through onPageLoaded with cache false. The header is then re-added. The marker is appended
     * whether or not the page had rows, and getRows() must be a non-null list that can be added to.
     */
    private void showEmptyList(PageItem<PersonalHomePageEntity> pageItem) {
        if (page > 1) {
            onPageLoaded(pageItem, false);
            finishLoading();
            return;
        }
        items.clear();
        List<PersonalHomePageEntity> rows = pageItem.getData().getRows();
        PersonalHomePageEntity empty = new PersonalHomePageEntity();
        empty.setRecItemType(VIEW_TYPE_EMPTY_ITEM);
        rows.add(empty);
        onPageLoaded(pageItem, false);
        if (page == 1) {
            addHeaderItem();
        }
        finishLoading();
    }

    /**
     * Moves every row still at 0 to 1 and leaves checked rows at 2. Example: statuses 0, 1, 2
     * become 1, 1, 2. notifyDataSetChanged runs once for each changed row.
     */
    private void selectUnselectedItems(){
        if (items!=null&&items.size()>0){
            for (int i=0;i<items.size();i++){
                PersonalHomePageEntity entity=items.get(i);
                if (entity!=null){
                    if (entity.getSelectStatus()==0){
                        if (entity!=null){
                            entity.setSelectStatus(1);
                            if (adapter!=null){
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Decides which collection or history rows show their date. A row shows it when it sits at
     * index 0 or its update time differs from the previous such row, so a run of equal times shows
     * the date once. Example: times T1, T1, T2 give show, hide, show. Other row types are skipped
     * and don't affect the comparison. Rows after index 0 need a non-null update time, since
     * equals is called on it.
     */
    private void updateDateVisibility() {
        String lastDate = "";
        for (int i = 0; i < items.size(); i++) {
            PersonalHomePageEntity data = items.get(i);
            if (data != null) {
                if (VIEW_TYPE_COLLECT_ITEM == data.getItemType() || VIEW_TYPE_BROWSE_HISTORY_ITEM == data.getItemType()) {
                    String time = data.getUpdateTime();
                    if (i == 0) {
                        data.setShow(true);
                    } else {
                        if (time.equals(lastDate)) {
                            data.setShow(false);
                        } else {
                            data.setShow(true);
                        }
                    }
                    lastDate = time;
                }
            }
        }
    }

    /**
     * true puts every row, header included, at status 1 when entering edit mode. false puts them
     * all at 0 when leaving it.
     */
    private void setAllSelected(boolean isSelect) {
        if (isSelect == true) {
            if (items!=null&&items.size()>0){
                for (int i=0;i<items.size();i++){
                    PersonalHomePageEntity entity=items.get(i);
                    if (entity!=null){
                        if (entity!=null){
                            entity.setSelectStatus(1);
                            if (adapter!=null){
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
        } else {
            if (items!=null&&items.size()>0){
                for (int i=0;i<items.size();i++){
                    PersonalHomePageEntity entity=items.get(i);
                    if (entity!=null){
                        if (entity!=null){
                            entity.setSelectStatus(0);
                            if (adapter!=null){
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }

        }
    }
    /**
     * Sets every row to 1. The select-all toggle uses this to uncheck all rows while staying in
     * edit mode.
     */
    private void selectAll() {
        if (items!=null&&items.size()>0){
            for (int i=0;i<items.size();i++){
                PersonalHomePageEntity entity=items.get(i);
                if (entity!=null){
                    if (entity!=null){
                        entity.setSelectStatus(1);
                        if (adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * Marks every row, header included, as checked with status 2.
     */
    private void checkAll() {
        if (items!=null&&items.size()>0){
            for (int i=0;i<items.size();i++){
                PersonalHomePageEntity entity=items.get(i);
                if (entity!=null){
                    if (entity!=null){
                        entity.setSelectStatus(2);
                        if (adapter!=null){
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    /**
     * True only when items is non-empty and every non-null row other than the header is at status
     * 2. Null or empty gives false. Example: header plus rows at 2, 2, 1 gives false.
     */
    private boolean isAllChecked(){
        if (items!=null&&items.size()>0){
            for (int i=0;i<items.size();i++){
                PersonalHomePageEntity entity=items.get(i);
                if (entity!=null){
                    if (entity.getItemType()!=VIEW_TYPE_TOP) {
                        if (entity != null) {
                            if (entity.getSelectStatus() != 2) {
                                return false;
                            }
                        }
                    }
                }
            }
        }else {
            return false;
        }
        return true;
    }


    /**
     * Counts rows at status 2, skipping the header and the empty marker. Example: statuses 2, 1, 2
     * give 2, shown as 已选2个内容.
     */
    private int getCheckedCount(){
        int count=0;
        if (items!=null&&items.size()>0){
            for (int i=0;i<items.size();i++){
                PersonalHomePageEntity entity=items.get(i);
                if (entity!=null){
                    if (entity.getItemType()!=VIEW_TYPE_TOP&&entity.getItemType()!=VIEW_TYPE_EMPTY_ITEM) {
                        if (entity != null) {
                            if (entity.getSelectStatus()==2){
                                count++;
                            }
                        }
                    }
                }
            }
        }
        return  count;
    }

    /**
     * Flips a row between 1 and 2. Any status other than 1, including 0, becomes 1. The select-all
     * icon is then synced with isAllChecked. Positions past the end are ignored.
     */
    private void toggleItemSelected(int position) {
        if (items!=null&&items.size()>position){
            PersonalHomePageEntity entity=items.get(position);
            if (entity!=null){
                if (entity.getSelectStatus()==1){
                    entity.setSelectStatus(2);
                }else{
                    entity.setSelectStatus(1);
                }
                if (isAllChecked()){
                    selectAllImage.setBackgroundResource(R.mipmap.gou);
                }else{
                    selectAllImage.setBackgroundResource(R.mipmap.gou_unselected);
                }
                if (adapter!=null){
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }



    /**
     * Joins the checked rows' ids with commas: post ids on the collections tab, entity ids on any
     * other tab. Example: checked ids 7 and 9 build 7,9 with a trailing comma, which the trim
     * below removes.
     */
    private String getCheckedIds(){
        String ids="";
        if (items!=null&&items.size()>0){
            for (int i=0;i<items.size();i++){
                PersonalHomePageEntity entity=items.get(i);
                if (entity!=null){
                    if (entity.getItemType() != VIEW_TYPE_TOP) {
                        if (entity != null) {
                            if (entity.getSelectStatus() == 2) {
                                if (currentTab == 3) {
                                    ids += entity.getPostId() + ",";
                                } else {
                                    LogUtils.log("selectPostId", "" + entity.getId());
                                    ids += entity.getId() + ",";
                                }
                            }
                        }
                    }
                }
            }
            if (!TextUtils.isEmpty(ids)) {
                ids = ids.substring(0, ids.length() - 1);
            }
        }
        return ids;
    }

    /**
     * Inserts a header entity carrying userInfo at index 0 only when items exists, userInfo has
     * loaded and no header row is present. It is called after each first page and after each
     * profile fetch, so whichever arrives later supplies the header.
     */
    private void addHeaderItem() {
        LogUtils.log("addHearder-log", "" + (items != null) + " --- " + (userInfo != null) + "-------" + (!hasHeaderItem()));
        if (items != null && userInfo != null && !hasHeaderItem()) {
            LogUtils.log("addHearder-log", "addHearder");
            PersonalHomePageEntity header = new PersonalHomePageEntity();
            header.setRecItemType(VIEW_TYPE_TOP);
            header.setPersonalHomepageUserInfoBean(userInfo);
            items.add(0, header);
        }
    }


    /**
     * Scans the whole list, not just index 0, for a row of VIEW_TYPE_TOP.
     */
    private boolean hasHeaderItem() {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                PersonalHomePageEntity data = items.get(i);
                if (data != null) {
                    if (data.getItemType() == VIEW_TYPE_TOP) {
                        return true;
                    }
                }
            }
        }

        return false;
    }


    private void followUser(String authorId) {
        String userName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));

        // Parameters are the account name and the author id to follow or unfollow through
        // bbsFollow.
        RequestParamsBuilder params = new RequestParamsBuilder()
                .addCommonParams()
                .add(userName)
                .add(authorId);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsFollow", params);
        new RequestBuilder()
                .setUrl(url)
                .setUseCache(false)
                .setEncrypt(true)
                .build()
                .execute(new ResponseCallback<BaseDataResult<FollowType>>() {
            @Override
            public void onSuccess(BaseDataResult<FollowType> result, boolean cache) {

                FollowType data = result.getData();
                if (data != null) {
                    // The returned follow type restyles the button and is stored on userInfo, so
                    // the header row reads the same value when notifyDataSetChanged rebinds it. A
                    // null data object changes nothing.
                    updateFollowButton(data.getFollowType());
                    if (userInfo != null) {
                        userInfo.setIsFollow(data.getFollowType());
                        adapter.notifyDataSetChanged();
                    }
                }

            }

            @Override
            public void onResponse(BaseDataResult<FollowType> result) {
                // The server's message is shown as a toast. A network failure shows a fixed error
                // toast instead.
                ToastUtils.show(result.getMsg());
            }

            @Override
            public void onError(int error) {
                ToastUtils.show("网络错误");
            }
        }, "bbsFollow");
    }




    public void fetchPostStatistics() {
        String userName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        // Fetches per-tab totals for the viewed user to fill the tab bar counters.
        RequestParamsBuilder params = new RequestParamsBuilder()
                .addCommonParams()
                .add(userName)
                .add(userId);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsUserPostStatistics", params);
        new RequestBuilder()
                .setUrl(url)
                .setEncrypt(true)
                .build()
                .execute(new ResponseCallback<BaseDataResult<BbsUserPostStatisticsData>>() {
            @Override
            public void onSuccess(BaseDataResult<BbsUserPostStatisticsData> result, boolean cache) {
                BbsUserPostStatisticsData data = result.getData();
                if (data == null) {
                    return;
                }
                // Each counter shows nothing for 0 or less, the number itself up to 999, and 999+
                // above that. For example, 42 shows 42 and 1000 shows 999+.
                postCount.setText(data.getPostTotal() > 0 ? data.getPostTotal() > 999 ? "999+" : String.valueOf(data.getPostTotal()) : "");
                replyCount.setText(data.getPostReplyTotal() > 0 ? data.getPostReplyTotal() > 999 ? "999+" : String.valueOf(data.getPostReplyTotal()) : "");
                collectionCount.setText(data.getCollectionsTotal() > 0 ? data.getCollectionsTotal() > 999 ? "999+" : String.valueOf(data.getCollectionsTotal()) : "");

                browseHistoryCount.setText(data.getHistoryTotal() > 0 ? data.getHistoryTotal() > 999 ? "999+" : String.valueOf(data.getHistoryTotal()) : "");
                praiseCount.setText(data.getLikeTotal() > 0 ? data.getLikeTotal() > 999 ? "999+" : String.valueOf(data.getLikeTotal()) : "");
            }

            @Override
            public void onError(int error) {
                super.onError(error);
            }

            @Override
            public void onError(String errorMessage, int code) {
                super.onError(errorMessage, code);
                StringUtils.decode(errorMessage);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(BaseDataResult<BbsUserPostStatisticsData> result) {
            }
        }, "bbsUserPostStatistics");
    }
}
