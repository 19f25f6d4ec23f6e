/*
 * Shows a region's posts in a paged list whose first row is a header with its own tab bar, and
 * keeps a second, pinned tab bar in the fragment layout in step with it. Every load goes through
 * loadData, which also refetches the region header data and sends the account name, page,
 * region id, selected tab and list type as query parameters. A scroll listener shows the pinned
 * bar once the header's tab bar passes under the head bar, posts bus events, and slides a push
 * button supplied from outside partly off-screen while the list moves. The highlight state lives
 * in selectedTabView, selectedText and selectedLine, and each bar calls the other's select methods
 * so both show the same tab. Callers create the fragment with newInstance and then set the push
 * button and initial tab through the chained setters.
 */
package com.dortabex.center.ui.fragment;

import android.animation.ValueAnimator;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.c_2;
import com.dortabex.center.R;
import com.dortabex.center.api.ApiClient;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.CommunityClassifyDataBean;
import com.dortabex.center.bean.CommunityClassifyRegionInfo;
import com.dortabex.center.bean.CommunityPageData;
import com.dortabex.center.bean.CommunityRegionTopDataBean;
import com.dortabex.center.bean.PostItemEntity;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.CommonEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.activity.CommunityPushActivity;
import com.dortabex.center.ui.adapter.CommunityAdapter;
import com.dortabex.center.ui.fragment.base.BaseListFragment;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.widget.CommunityClassifyTopTabLayout;
import com.dortabex.center.ui.widget.PersonalEmptyItemView;
import com.dortabex.center.ui.widget.PostClassifyItemView;
import com.dortabex.center.ui.widget.dialog.TypeSelectDialog;
import com.dortabex.center.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 帖子分类列表fragment
 */

public class CommunityFragment extends BaseListFragment {

    private CommunityClassifyTopTabLayout topTabLayout;
    /**
     * Set once the header row has applied initialTab, so later rebinds of the header don't apply
     * it again.
     */
    private boolean tabRestored;
    /**
     * Tab index from setInitialTab; 0 needs no restoring because setupTabs already highlights tab
     * one.
     */
    private int initialTab;
    /**
     * Filled from each successful region header response and read when the push button is clicked.
     */
    private CommunityClassifyRegionInfo regionInfo;
    private CommunityAdapter adapter;
    private LinearLayout tab1Layout;
    private LinearLayout tab2Layout;
    private LinearLayout tab3Layout;
    /**
     * These indices are also the values sent as the tab parameter of the post list request.
     */
    private final int tabIndexFirst = 0;
    private final int tabIndexSecond = 1;
    private final int tabIndexThird = 2;

    private TextView selectTypeText;
    /**
     * Sent with every post list request and changed only by the header row's tab listener.
     */
    private int currentTab = tabIndexFirst;
    private View tabLayoutView;
    private View cutOffView;
    private TextView subjectTypeText1;
    private TextView subjectTypeText2;
    private TextView postTypeText3;
    /**
     * Pixel sizes taken from the px40 and px52 dimensions, applied as raw pixels in selectTab.
     */
    private int unselectedTextSize;
    private int selectedTextSize;
    private View tabLine1;
    private View tabLine2;
    private View tabLine3;
    /**
     * Container, label and underline of the highlighted tab; selectTab resets these before moving
     * the highlight and compares against selectedTabView to ignore a repeat selection.
     */
    private View selectedTabView;
    private TextView selectedText;
    private View selectedLine;
    private ImageView pushButton;
    /**
     * Adapter index of the last post that reported its video prepared; the scroll listener
     * compares it with the visible range.
     */
    int clickedPosition = 0;
    private String regionId;
    private boolean homePage;
    /**
     * Last animated push button state: -1 before any scroll, 0 after it settled, 1 while the list
     * moves.
     */
    private int pushButtonState = -1;
    /**
     * List type sent with each request, replaced by the type chosen in either type selector.
     */
    private int listType = 2;

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Creates a new adapter on every call through createAdapter, which also stores it in the
        // adapter field.
        return createAdapter();
    }

    public static CommunityFragment newInstance(String regionId) {
        CommunityFragment fragment = new CommunityFragment();
        Bundle bundle = new Bundle();
        // Stored under "regionId", the key initFields reads back.
        bundle.putString("regionId", regionId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initView(View view) {
        // Runs before super.initView so the pinned tab views, text sizes and regionId are in place
        // first; setupListeners runs after it and skips each listener whose recyclerView or
        // adapter is still null.
        initFields();
        super.initView(view);

        setupListeners();
    }

    private void initFields() {
        tabLayoutView = findView(R.id.tab_layout);
        cutOffView = findView(R.id.cut_off);
        unselectedTextSize = getResources().getDimensionPixelSize(R.dimen.px40);
        selectedTextSize = getResources().getDimensionPixelSize(R.dimen.px52);
        setupTabs();
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments regionId stays null and is sent as such in requests.
            regionId = arguments.getString("regionId");
        }
    }

    protected CommunityAdapter createAdapter() {
        // Keeps the adapter in a field so the bind listener and the response callbacks can reach
        // it.
        adapter = new CommunityAdapter(getActivity(), items);
        return adapter;
    }

    private void setupListeners() {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Only the first attached child is checked, so the pinning logic runs just
                    // while the header row is on screen; after it scrolls away the pinned bar
                    // keeps its last visibility.
                    View child = recyclerView.getChildAt(0);
                    if (child != null && child instanceof CommunityClassifyTopTabLayout) {
                        View tabView = child.findViewById(R.id.tab_layout);
                        View topPostLayout = child.findViewById(R.id.top_subject_content_layout);
                        int[] t_location = new int[2];
                        tabView.getLocationInWindow(t_location);
                        // Window y positions are compared with the head bar height: with a height
                        // of 150 px, a bar at y 120 counts as under the head bar and one at y 200
                        // does not.
                        int height = getResources().getDimensionPixelSize(R.dimen.head_bar_height);
                        // With the top post section visible, its position posts event 9 or 10 on
                        // every scroll callback; otherwise an event goes out only when the pinned
                        // bar is about to change, because this check runs before the visibility
                        // toggle below.
                        if (topPostLayout.getVisibility() == View.VISIBLE) {
                            int[] top_location = new int[2];
                            topPostLayout.getLocationInWindow(top_location);
                            LogUtils.debug("topPostLocation y:" + top_location[1]);
                            if (top_location[1] < height) {
                                BusProvider.post(new CommonEvent(9));
                            } else {
                                BusProvider.post(new CommonEvent(10));
                            }
                        } else {
                            if (t_location[1] < height) {
                                if (tabLayoutView.getVisibility() == View.INVISIBLE) {
                                    BusProvider.post(new CommonEvent(9));
                                }
                            } else {
                                if (tabLayoutView.getVisibility() == View.VISIBLE) {
                                    BusProvider.post(new CommonEvent(10));
                                }
                            }
                        }
                        // show the pinned tab bar once the in-list tab bar scrolls under the head bar
                        if (t_location[1] < height) {
                            // The visibility checks make the toggle happen once per crossing
                            // instead of on each scroll callback.
                            if (tabLayoutView.getVisibility() == View.INVISIBLE) {
                                tabLayoutView.setVisibility(View.VISIBLE);
                                cutOffView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (tabLayoutView.getVisibility() == View.VISIBLE) {
                                tabLayoutView.setVisibility(View.INVISIBLE);
                                cutOffView.setVisibility(View.INVISIBLE);
                            }
                        }
                    }

                    // layoutManager and the visible range are used to see whether the item at
                    // clickedPosition has left the screen.
                    int firstVisible = layoutManager.findFirstVisibleItemPosition();
                    int end = layoutManager.findLastVisibleItemPosition();
                    if (dy > 0) {// 说明向下滑
                        // Scrolling with dy > 0 and clickedPosition 3 while the first visible
                        // position is 5 calls c_2.c(); scrolling the other way does so once
                        // clickedPosition is beyond the last visible position.
                        if (clickedPosition < firstVisible) {
                            c_2.c();
                        }
                    } else if (dy < 0) {// 说明向上滑

                        if (clickedPosition > end) {
                            c_2.c();
                        }
                    }


                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    if (pushButton == null) {
                        return;
                    }
                    // Both dragging and settling count as moving, so a fling keeps the button slid
                    // out.
                    boolean isDragging = (newState != RecyclerView.SCROLL_STATE_IDLE);
                    // The animation runs only when the state flips between moving and idle; going
                    // from dragging to settling starts nothing.
                    if ((isDragging ? 1 : 0) == pushButtonState) {
                        return;
                    }
                    // The button slides by two thirds of its width through a negative right
                    // margin: a 90 px button gives an offset of 60, animating rightMargin from 0
                    // to -60 when scrolling starts and from -60 back to 0 when idle, each over 250
                    // ms.
                    int offsetWidth = pushButton.getWidth() * 2 / 3;
                    ValueAnimator valueAnimator;
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        pushButtonState = 0;
                        valueAnimator = ValueAnimator.ofInt(-offsetWidth, 0).setDuration(250);

                    } else {
                        pushButtonState = 1;
                        valueAnimator = ValueAnimator.ofInt(0, -offsetWidth).setDuration(250);
                    }
                    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int margin = (int) animation.getAnimatedValue();
                            // The cast requires the push button to sit in a RelativeLayout.
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pushButton.getLayoutParams();
                            params.rightMargin = margin;
                            pushButton.setLayoutParams(params);
                        }
                    });
                    valueAnimator.start();

                }
            });
        }
        if (adapter != null) {
            adapter.setOnBindListener(new CommunityAdapter.OnBindListener() {
                @Override
                public void onBindTop(ItemViewHolder holder, CommunityRegionTopDataBean topData, int index) {
                    // The header row is kept so pinned tab clicks and the type dialog can mirror
                    // their state into it; it is null until the header first binds, which is why
                    // those handlers check it.
                    topTabLayout = (CommunityClassifyTopTabLayout) holder.itemView;
                    topTabLayout.setData(topData, new CommunityClassifyTopTabLayout.OnTabChangeListener() {
                        @Override
                        public void onTabChanged(int index) {
                            switch (index) {
                                case 0:
                                    currentTab = tabIndexFirst;
                                    selectTab(tab1Layout, subjectTypeText1, tabLine1);
                                    break;
                                case 1:
                                    currentTab = tabIndexSecond;
                                    selectTab(tab2Layout, subjectTypeText2, tabLine2);
                                    break;
                                case 2:
                                    currentTab = tabIndexThird;
                                    selectTab(tab3Layout, postTypeText3, tabLine3);
                                    break;
                            }
                            // Going back to page 1 makes the request a refresh and lets the region
                            // header data be applied to the adapter again.
                            page = 1;
                            loadData();
                        }

                        @Override
                        public void onTypeSelected(int type, String typeText) {
                            // Like a tab change, a type change goes back to page 1 before
                            // reloading.
                            selectTypeText.setText(typeText);
                            listType = type;
                            page = 1;
                            loadData();
                        }
                    });
                    // Only tabs two and three need restoring; both bars are highlighted and
                    // tabRestored stops this from running on later header rebinds.
                    if (initialTab == tabIndexSecond && !tabRestored) {
                        selectTab(tab2Layout, subjectTypeText2, tabLine2);
                        topTabLayout.selectTab2();
                        tabRestored = true;
                    } else if (initialTab == tabIndexThird && !tabRestored) {
                        selectTab(tab3Layout, postTypeText3, tabLine3);
                        topTabLayout.selectTab3();
                        tabRestored = true;
                    }
                }

                @Override
                public void onBindPost(ItemViewHolder holder, PostItemEntity postItemEntity, int index) {
                    PostClassifyItemView postItemView = (PostClassifyItemView) holder.itemView;
                    postItemView.setHomePage(homePage);
                    // Every post row gets the homePage flag and page value 2 before it is bound.
                    postItemView.setPage(2);
                    postItemView.bind(postItemEntity, new PostClassifyItemView.OnVideoEventListener() {
                        @Override
                        public void onVideoPrepared() {
                            // The row's index is captured when the video reports prepared, so
                            // clickedPosition follows the last prepared video rather than the last
                            // bound row.
                            clickedPosition = index;
                        }
                    });
                }

                @Override
                public void onBindEmpty(ItemViewHolder holder, int index) {
                    PersonalEmptyItemView emptyItemView = (PersonalEmptyItemView) holder.itemView;
                    // The empty row only needs its placeholder text.
                    emptyItemView.setEmptyContent("暂无内容，就等你了");
                }
            });
        }
    }

    private void setupTabs() {
        tab1Layout = (LinearLayout) findView(R.id.tab1);
        tab2Layout = (LinearLayout) findView(R.id.tab2);
        tab3Layout = (LinearLayout) findView(R.id.tab3);
        tabLine1 = findView(R.id.tab_line1);
        tabLine2 = findView(R.id.tab_line2);
        tabLine3 = findView(R.id.tab_line3);
        subjectTypeText1 = findView(R.id.tv_subject_type1);
        subjectTypeText2 = findView(R.id.tv_subject_type2);
        postTypeText3 = findView(R.id.tv_post_type3);
        // Tab one starts highlighted and seeds the selection fields, so selectTab always has a
        // previous tab to reset.
        subjectTypeText1.setTextColor(ContextCompat.getColor(getContext(), R.color.color_252525));
        // Only this initial label is made bold; selectTab changes color and size but never the
        // typeface.
        subjectTypeText1.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        tabLine1.setVisibility(View.VISIBLE);
        selectedTabView = tab1Layout;
        selectedText = subjectTypeText1;
        selectedLine = tabLine1;
        tab1Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each pinned tab click highlights locally and forwards the choice to the header
                // row when it is bound, so both bars agree.
                selectTab(tab1Layout, subjectTypeText1, tabLine1);
                if (topTabLayout != null) {
                    topTabLayout.selectTab1();
                }
            }
        });
        tab2Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(tab2Layout, subjectTypeText2, tabLine2);
                if (topTabLayout != null) {
                    topTabLayout.selectTab2();
                }
            }
        });
        tab3Layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(tab3Layout, postTypeText3, tabLine3);
                if (topTabLayout != null) {
                    topTabLayout.selectTab3();
                }
            }
        });
        selectTypeText = findView(R.id.selectX);
        selectTypeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A chosen type updates both selector labels and listType, then reloads the list.
                TypeSelectDialog typeSelectDialog = new TypeSelectDialog(new TypeSelectDialog.OnTypeSelectListener() {
                    @Override
                    public void onTypeSelected(int type, String typeText) {
                        selectTypeText.setText(typeText);
                        if (topTabLayout != null) {
                            topTabLayout.setTextSetText(typeText);
                        }
                        listType = type;
                        page = 1;
                        loadData();
                    }
                });
                // The dialog is shown only while the fragment is attached to an activity.
                if (getActivity() != null) {
                    typeSelectDialog.show(getActivity().getSupportFragmentManager(), "CommunityListTypeSelectDialog");
                }
            }
        });
    }

    private void selectTab(View tabView, TextView textView, View tabLineView) {
        // Without this return, reselecting the current tab would show its underline and then hide
        // the same view as the old underline.
        if (tabView == selectedTabView) {
            return;
        }
        tabLineView.setVisibility(View.VISIBLE);
        selectedLine.setVisibility(View.INVISIBLE);
        // The old tab gets color 666666 at the px40 size and the new one color 252525 at the px52
        // size.
        selectedText.setTextColor(ContextCompat.getColor(getContext(), R.color.color_666666));
        selectedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, unselectedTextSize);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_252525));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
        selectedTabView = tabView;
        selectedText = textView;
        selectedLine = tabLineView;
    }

    @Override
    protected void loadData() {
        // The base request runs first, then the region header request, then the post list request.
        super.loadData();

        requestRegionTopInfo();
        // The account name comes from preferences with an empty default and is decoded before use
        // as a parameter.
        String name = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        // params in order: account, page, page size, region id, tab, list type
        RequestParamsBuilder paramsBuilder = new RequestParamsBuilder().addCommonParams()
                .add(name).add(page).add(10).add(regionId).add(currentTab)
                .add(listType);
        String requestUrl = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsPostList", paramsBuilder);
        // Only page 1 requests are marked as refreshes; every request may use the cache and is
        // tagged "bbsPostList".
        RequestBuilder requestBuilder = new RequestBuilder().setCacheKey(cacheKey(new String[]{RequestUrlBuilder.buildCacheKey("bbsPostList", "bbs", "postlist")}))
                .setUrl(requestUrl)
                .setForceRefresh((page == 1)).setUseCache(true);
        requestBuilder.build().execute(new ResponseCallback<BaseDataResult<CommunityClassifyDataBean>>() {


            @Override
            public void onSuccess(BaseDataResult<CommunityClassifyDataBean> response, boolean fromCache) {
                // A null response, null data or null rows leave the list as it is; an empty first
                // page shows the placeholder row.
                if (response != null && response.getData() != null) {
                    List<PostItemEntity> dataList = response.getData().getRows();
                    if (dataList != null) {
                        if (!dataList.isEmpty()) {
                            for (int i = 0; i < dataList.size(); i++) {
                                PostItemEntity communityPostListEntity = dataList.get(i);
                                // Every returned row is tagged with item type 2002 before it
                                // reaches onPageLoaded.
                                communityPostListEntity.setRecItemType(2002);
                            }
                            // The server's count and paging fields are wrapped with the rows and
                            // handed to onPageLoaded along with the fromCache flag.
                            CommunityPageData pageData = new CommunityPageData(response.getData().getCount(), response.getData().getPagenum(),
                                    response.getData().getPage(), response.getData().getTotalpage(), dataList);
                            onPageLoaded(pageData.getRows(), fromCache);
                            if (adapter != null) {
                                // The adapter is refreshed after onPageLoaded so the new rows are
                                // drawn.
                                adapter.notifyDataSetChanged();
                            }
                        } else if (page == 1) {
                            addEmptyItem(response);
                        }
                    }
                }
            }

            @Override
            public void onFailure(BaseDataResult<CommunityClassifyDataBean> baseData) {
                Log.d("Classify-onFailed", "postList onFailed");
            }
        }, "bbsPostList");
    }

    private void requestRegionTopInfo() {
        // Every list load refetches the region header, so regionInfo follows the latest response.
        ApiClient.getInstance().getRegionTopInfo(regionId, new ResponseCallback<BaseDataResult<CommunityRegionTopDataBean>>() {

            @Override
            public void onSuccess(BaseDataResult<CommunityRegionTopDataBean> baseDataResult, boolean fromCache) {
                if (baseDataResult == null || baseDataResult.getData() == null) {
                    return;
                }
                regionInfo = baseDataResult.getData().getRegionInfo();
                // page is read when the response arrives, and header data reaches the
                // adapter only while on page 1, so loading later pages leaves the header alone.
                if (page == 1) {
                    adapter.setTopData(baseDataResult.getData());
                }
            }

            @Override
            public void onFailure(BaseDataResult<CommunityRegionTopDataBean> result) {
                Log.d("Classify-onFailed", "getRegionTopInfo onFailed");
            }

        });
    }

    private void addEmptyItem(BaseDataResult<CommunityClassifyDataBean> response) {
        // This clears the inherited list; the local dataList below holds just the single
        // placeholder row.
        items.clear();
        List<PostItemEntity> dataList = new ArrayList<>();
        PostItemEntity communityPostListEntity = new PostItemEntity();
        // The placeholder row is tagged with item type 2003, unlike the 2002 used for real posts.
        communityPostListEntity.setRecItemType(2003);
        dataList.add(communityPostListEntity);
        // The page keeps the server's paging fields, is built with the extra true flag, and is
        // shown with fromCache false.
        CommunityPageData pageData = new CommunityPageData(response.getData().getCount(), response.getData().getPagenum(),
                response.getData().getPage(), response.getData().getTotalpage(), dataList, true);
        onPageLoaded(pageData.getRows(), false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            // Becoming hidden calls c_2.c(), just as scrolling the prepared video's row off screen
            // does.
            c_2.c();
        }
    }

    public CommunityFragment setPushButton(ImageView pushButton) {
        // The click opens the post screen for this region with the icon and name from regionInfo,
        // which is filled only after a region header request succeeds.
        this.pushButton = pushButton;
        this.pushButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (regionInfo == null) {
                    return;
                }
                CommunityPushActivity.launchFromRegionTopic(getActivity(), regionId, regionInfo.getRegionIcon(), regionInfo.getRegionName(), "", "", true);
            }
        });
        // Returns the fragment so setInitialTab can be chained after it.
        return this;
    }

    public CommunityFragment setInitialTab(int tab) {
        // The tab is only recorded here; it takes effect when the header row first binds.
        this.initialTab = tab;
        return this;
    }

    @Override
    public void onDestroyView() {
        // c_2.b() is called before the base class tears down the view.
        c_2.b();
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain the pinned tab bar, cut-off line and type selector views looked
        // up in initFields and setupTabs.
        return R.layout.fragment_community_classify;
    }

}
