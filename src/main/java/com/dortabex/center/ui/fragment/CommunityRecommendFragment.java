/*
 * Shows the community recommend feed: a paged list of posts, a header with banners and followed
 * regions, and an optional floating activity icon over the list. Each loadData call, made through
 * the base class, a pull-to-refresh or a bus event, sends up to three requests: activity info for
 * the floating icon, the header (only for page 1) and one page of posts. Their results reach the
 * adapter through onPageLoaded and setHeaderData. A scroll listener slides the floating layout
 * mostly off the right edge while the list moves and back when it stops. Visibility changes attach
 * or detach a bottom-tab touch listener that scrolls the list to the top, and turn banner autoplay
 * on or off.
 */
package com.dortabex.center.ui.fragment;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.otto.Subscribe;
import com.google.gson.Gson;
import com.shuyu.gsyvideoplayer.c_2;
import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.LinkDispatcher;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.ActivityInfoBean;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.CommunityPageData;
import com.dortabex.center.bean.CommunityRecommendBannerTopBean;
import com.dortabex.center.bean.CommunityRecommendBean;
import com.dortabex.center.bean.CommunityRecommendFollowRegion;
import com.dortabex.center.bean.PostItemEntity;
import com.dortabex.center.bean.ShuoyouDetail;
import com.dortabex.center.bean.UnifyBannerBean;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.CommReloadEvent;
import com.dortabex.center.business.otto.CommonEvent;
import com.dortabex.center.business.otto.LoginEvent;
import com.dortabex.center.business.otto.MainTabChangeEvent;
import com.dortabex.center.business.otto.PageChangeEvent;
import com.dortabex.center.business.otto.PostDelEvent;
import com.dortabex.center.business.otto.ShopJumpEvent;
import com.dortabex.center.business.otto.ToShopEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.activity.ActivePageActivity;
import com.dortabex.center.ui.activity.CommonWebviewActivity;
import com.dortabex.center.ui.activity.MainActivity;
import com.dortabex.center.ui.activity.ShuoyouWebActivity;
import com.dortabex.center.ui.activity.YouzanWebActivity;
import com.dortabex.center.ui.adapter2.BannerBinder;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.adapter.CommunityRecommendAdapter;
import com.dortabex.center.ui.fragment.base.BaseListFragment;
import com.dortabex.center.ui.widget.BannerItemView;
import com.dortabex.center.ui.widget.BottomTabView;
import com.dortabex.center.ui.widget.CommunityRecommendRegionFollowItemView;
import com.dortabex.center.ui.widget.PostClassifyItemView;
import com.dortabex.center.ui.widget.RoundImageView;
import com.dortabex.center.utils.ImageLoader;
import com.dortabex.center.utils.JumpUtil;
import com.dortabex.center.wxapi.MiniProgramLauncher;

import java.util.List;

/**
 * The recyclerView, layoutManager, items, page, onPageLoaded and cacheKey used below are inherited
 * from BaseListFragment.
 */
public class CommunityRecommendFragment extends BaseListFragment {
    private CommunityRecommendAdapter adapter;
    private BannerItemView<UnifyBannerBean> bannerView;
    private ImageView floatImage;
    private RelativeLayout floatLayout;
    private ImageView closeImage;
    /**
     * Adapter position of the post whose video last reported it was prepared; onScrolled compares
     * it with the visible range, and it starts at 0.
     */
    int currentPosition = 0;

    /**
     * Created in the constructor; it runs the delayed tab-listener registration, and all its
     * pending callbacks are dropped when the fragment becomes invisible.
     */
    private Handler handler;
    /**
     * Starts at -1 so the first scroll-state change always animates; afterwards 0 means idle and 1
     * means moving. Dragging and settling both map to 1, so the second of those callbacks is
     * ignored.
     */
    private int scrollState = -1;

    public CommunityRecommendFragment() {
        handler = new Handler();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // createRecommendAdapter also stores the adapter in the field that setupAdapterListener
        // later dereferences.
        return createRecommendAdapter();
    }

    /**
     * Set to true once activity info asks for the floating icon; shakeFloatLayout only shakes when
     * this is set.
     */
    private boolean floatShown = false;

    public static CommunityRecommendFragment newInstance() {
        return new CommunityRecommendFragment();
    }

    @Override
    public void initView(View rootView) {
        // The base class sets up its views first; initScrollListener returns early without a
        // listener if recyclerView is still null after that.
        super.initView(rootView);
        floatImage = (ImageView) findView(R.id.float_imageview);
        floatLayout = (RelativeLayout) findView(R.id.float_layout);
        closeImage = (ImageView) findView(R.id.close_image);
        // Hiding the float layout here also stops later shakes, because shakeFloatLayout checks
        // that the layout is visible.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatLayout.setVisibility(View.GONE);
            }
        });
        initScrollListener();
        setupAdapterListener();
        // 进入页面时设置 Tab 点击监听
        scrollTabToTop();
    }

    @Subscribe
    public void pageChangeEvent(PageChangeEvent event) {
        // Only page index 1 registers the tab listener again; events for other pages change
        // nothing here.
        if (event.getPage() == 1) {
            scrollTabToTop();
        }
    }

    /**
     * Registers, rather than performs, the scroll to top: a touch on bottom-tab slot 3
     * smooth-scrolls the list to position 0. A null activity or tab view skips the registration,
     * and the cast assumes the host is a MainActivity.
     */
    public void scrollTabToTop(){
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            BottomTabView tabView = activity.getBottomTabView();
            if (tabView != null) {
                tabView.setOnTabTouchListener(new BottomTabView.OnTabTouchListener() {
                    @Override
                    public void onTabTouch(MotionEvent ev) {
                        if (recyclerView != null) {
                            recyclerView.smoothScrollToPosition(0);
                        }
                    }
                },3);
            }
        }
    }


    /**
     * Clears the same slot 3 that scrollTabToTop fills, so a hidden fragment does not react to tab
     * touches.
     */
    private void removeTabListener() {
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            BottomTabView tabView = activity.getBottomTabView();
            if (tabView != null) {
                tabView.setOnTabTouchListener(null, 3);
            }
        }
    }

    private void initScrollListener() {
        // With either view missing, no scroll listener is added, so the float layout never slides
        // and c_2.c() is never called from scrolling.
        if (floatLayout == null) return;
        if (recyclerView == null) return;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Every non-idle state, dragging or settling, collapses to 1, so only transitions
                // between moving and idle trigger an animation.
                boolean isIdle = (newState == RecyclerView.SCROLL_STATE_IDLE);
                int state = (isIdle ? 0 : 1);
                if (state == scrollState) {
                    return;
                }

                // The offset is recomputed on each transition. For example, a layout 180px wide
                // gives 180 * 8 / 9 = 160, so scrolling animates rightMargin from 0 to -160 over
                // 250ms and leaves 20px in view; going idle animates from -160 back to 0.
                int offset = floatLayout.getWidth() * 8 / 9;
                ValueAnimator animator = null;
                if (isIdle) {
                    scrollState = 0;
                    animator = ValueAnimator.ofInt(-offset, 0).setDuration(250);
                } else {
                    scrollState = 1;
                    animator = ValueAnimator.ofInt(0, -offset).setDuration(250);
                }
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The animated value becomes the right margin; a negative margin pushes
                        // the layout past the right edge of its parent.
                        int offset = (int) animation.getAnimatedValue();
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) floatLayout.getLayoutParams();
                        params.rightMargin = offset;
                        floatLayout.setLayoutParams(params);
                    }
                });
                animator.start();

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int firstPosition = layoutManager.findFirstVisibleItemPosition();//第一个可见的view的位置
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                // With dy > 0 the content moves up. If the recorded video position has gone above
                // the first visible item, c_2.c() is called; for example, currentPosition 3 with
                // firstPosition 5 triggers it. With dy < 0 the same happens when the position
                // falls below the last visible item.
                if (dy > 0) {
                    if (currentPosition < firstPosition) {
                        //向上滑
                        c_2.c();
                    }
                } else if (dy < 0) {
                    if (currentPosition > lastPosition) {
                        //向下滑
                        c_2.c();
                    }
                }

            }
        });
    }

    /**
     * Requests the activity-info endpoint with only the common parameters, then shows or hides the
     * floating icon and decides where a tap on it leads.
     */
    private void loadActivityInfo() {
        RequestParamsBuilder requestParams = new RequestParamsBuilder().addCommonParams();
        String activityInfoUrl = RequestUrlBuilder.build(UrlConfig.getPubUrl(),"activityInfo",requestParams);

        new RequestBuilder()
                .setTag("activityInfo")
                .setUrl(activityInfoUrl)
                .build()
                .execute(new ResponseCallback<BaseDataResult<ActivityInfoBean>>() {
                    @Override
                    public void onSuccess(BaseDataResult<ActivityInfoBean> result, boolean isJson) {
                        // A null context means the fragment is no longer attached, so Glide is not
                        // started and no views are touched.
                        if (getContext() == null) return;
                        Gson gson = new Gson();
                        String activityInfoStr = gson.toJson(result.getData());
                        //注意判断IsShow的值，为1时显示
                        ActivityInfoBean info = result.getData();
                        // The icon is shown only when data is present and isShow is exactly 1;
                        // null data or any other value hides the layout.
                        if (info != null && info.getIsShow() == 1) {
                            floatLayout.setVisibility(View.VISIBLE);
                            // An icon URL containing ".gif" anywhere is loaded as an animated GIF,
                            // and anything else as a static image; both cache the source data on
                            // disk.
                            if (info.getIcon().contains(".gif")) {
                                Glide.with(CommunityRecommendFragment.this.getContext())
                                        .load(info.getIcon())
                                        .asGif()
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .into(floatImage);
                            } else {
                                Glide.with(CommunityRecommendFragment.this.getContext())
                                        .load(info.getIcon())
                                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                        .into(floatImage);
                            }
                            floatShown = true;
                            // This uses a new Handler, not the field, so the
                            // removeCallbacksAndMessages call in setUserVisibleHint does not
                            // cancel it; shakeFloatLayout checks the state again when it runs
                            // 2000ms later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    shakeFloatLayout();
                                }
                            },2000);
                            floatImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (info == null) {
                                        return;
                                    } else {
                                        String jumpType = info.getJumpType();//跳转类型
                                        String url = info.getUrl();
                                        int subjectType = info.getSubjectType();
                                        // String switch on the jump type; a value outside "1" to
                                        // "15" matches no case and the tap does nothing.
                                        switch (jumpType) {
                                            case "1":
                                                LoginNavigator.openGamePage(getContext(), url, "default", false);
                                                break;
                                            case "2":
                                                // In type 2, subjectType 1 opens a detail page by id
                                                // in a new task using the application context; any
                                                // other subject type opens the favorite page with
                                                // the URL passed as "id".
                                                if (subjectType == 1) {
                                                    LoginNavigator.openDetailByIdPageInNewTask(ZApplication.appContext, url);
                                                } else {
                                                    Bundle b = new Bundle();
                                                    b.putString("id", url);
                                                    b.putString("enter_type", "From Banner");
                                                    LoginNavigator.openFavoritePage(getContext(), b);
                                                }
                                                break;
                                            case "3":
                                                CommonWebviewActivity.start(getContext(), url);
                                                break;
                                            case "4":
                                                // Type 4 builds its page data from the nested
                                                // content object, not from the top-level url.
                                                ActivityInfoBean.Content content = info.getContent();
                                                ShuoyouDetail data = new ShuoyouDetail();
                                                data.setUrl(content.getUrl());
                                                data.setId(content.getId());
                                                data.setTitle(content.getTitle());
                                                data.setBackground(content.getBackground());
                                                Intent i = new Intent();
                                                i.setClass(getContext(), ShuoyouWebActivity.class);
                                                i.putExtra("shuoyou_data", data);
                                                getContext().startActivity(i);
                                                break;
                                            case "5":
                                                // Types 5, 10 and 12 all go through
                                                // JumpUtil.openUrl, and types 3 and 8 both open
                                                // CommonWebviewActivity.
                                                JumpUtil.openUrl(url);
                                                break;
                                            case "6":
                                                Intent intent1 = new Intent();
                                                intent1.setClass(getContext(), ActivePageActivity.class);
                                                intent1.putExtra("url", url);
                                                startActivity(intent1);
                                                break;
                                            case "7":
                                                Bundle b = new Bundle();
                                                b.putString("vid", url);
                                                LoginNavigator.openVideoPlayPage(ZApplication.getInstance(), b);
                                                break;
                                            case "8":
                                                CommonWebviewActivity.start(getContext(), url);
                                                break;
                                            case "9":
                                                YouzanWebActivity.start(ZApplication.appContext, url);
                                                break;
                                            case "10":
                                                JumpUtil.openUrl(url);
                                                break;
                                            case "11":
                                                JumpUtil.openTaobao(url);
                                                break;
                                            case "12":
                                                JumpUtil.openUrl(url);
                                                break;
                                            case "13":  // 跳转到商店Tab
                                                BusProvider.post(new ToShopEvent());
                                                break;
                                            case "14":  // 跳转到外链内页
                                                // The shared AppState fields are written before the
                                                // events are posted, so subscribers that react to
                                                // ToShopEvent and ShopJumpEvent(1) can read the new
                                                // values.
                                                AppState.pendingLoginToken = url;
                                                AppState.currentProfileIndex = 1;
                                                BusProvider.post(new ToShopEvent());
                                                BusProvider.post(new ShopJumpEvent(1));
                                                break;
                                            case "15":  // 跳转到小程序
                                                MiniProgramLauncher.getInstance().launch(url);
                                                break;
                                        }
                                    }
                                }
                            });
                        } else {
                            floatLayout.setVisibility(View.GONE);
                        }
                        Log.d("IndexFragment##$$$", activityInfoStr);

                    }

                    @Override
                    public void onResponse(String message, int retryCount) {
                        super.onResponse(message, retryCount);
                    }

                    @Override
                    public void onFailure(BaseDataResult<ActivityInfoBean> message) {
                    }
                });
    }

    /**
     * Runs only while the icon was requested and its layout is still visible. Clearing first stops
     * an earlier shake from stacking with the new one, and the attached check matters because this
     * runs after a delay.
     */
    private void shakeFloatLayout() {
        if (floatShown && floatLayout.getVisibility() == View.VISIBLE){
            floatLayout.clearAnimation();
            if (getContext() != null && isAdded()){
                Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                shake.setDuration(500);
                // A 500ms shake repeats without end until clearAnimation is called on the layout.
                shake.setRepeatCount(Animation.INFINITE);
                floatLayout.startAnimation(shake);
            }


        }

    }

    /**
     * Becoming visible registers the tab listener again after 2000ms and resumes banner autoplay.
     * Becoming hidden removes pending handler callbacks before removing the tab listener, so a
     * still-pending registration cannot re-add the listener afterwards.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollTabToTop();
                }
            }, 2000);
            if (bannerView != null) {
                bannerView.setAutoPlay(true);
                bannerView.startAutoPlay();
            }
        } else {
            c_2.c();
            handler.removeCallbacksAndMessages(null);
            removeTabListener();
            if (bannerView != null) {
                bannerView.setAutoPlay(false);
            }
        }
    }

    @Subscribe
    public void mainTabChangeEvent(MainTabChangeEvent event) {
        event.getTab();

    }

    @Subscribe
    public void communityReload(CommReloadEvent event) {
        // Reloads with the current page value, unlike refresh, which first resets page to 1.
        loadData();
    }


    @Override
    public void refresh() {
        super.refresh();
        // Resetting to page 1 before loading makes loadBanner run and makes the post request force
        // a refresh.
        page = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        super.onLoadMore();

    }

    @Subscribe
    public void postDel(PostDelEvent event) {
        // Only tag 1 reloads from the first page; any other tag is ignored.
        if (event.getTag() == 1) {
            page = 1;
            loadData();
        }
    }


    @Subscribe
    public void commonEvent(CommonEvent event) {
        // Event types 1 and 2 both reload from page 1; every other type is ignored.
        if (event.getEventType() == 1) {
            page = 1;
            loadData();
        } else if (event.getEventType() == 2) {
            page = 1;
            loadData();
        }
    }

    @Subscribe
    public void login(LoginEvent event) {
        // A login reloads with the current page value and does not reset it.
        loadData();
    }

    /**
     * The adapter calls back for each bound view type. Banner binding keeps a reference for
     * autoplay control, region rows receive their list directly, and post binding records the
     * position when a video becomes ready.
     */
    private void setupAdapterListener() {
        adapter.setOnBindListener(new CommunityRecommendAdapter.OnBindListener() {
            @Override
            public void onBindBanner(ItemViewHolder holder, List<UnifyBannerBean> bannerBeans, int position) {
                bindBanner((BannerItemView<UnifyBannerBean>) holder.itemView, bannerBeans);
            }

            @Override
            public void onBindFollowRegion(ItemViewHolder holder, List<CommunityRecommendFollowRegion> regionBeans, int position) {
                ((CommunityRecommendRegionFollowItemView) holder.itemView).setData(regionBeans);
            }

            @Override
            public void onBindPost(ItemViewHolder holder, PostItemEntity listBean, int position) {
                ((PostClassifyItemView) holder.itemView).bind(listBean, new PostClassifyItemView.OnVideoEventListener() {
                    @Override
                    public void onVideoPrepared() {
                        // The position comes from the bind call that set up this listener, so the
                        // most recent onVideoPrepared callback decides which position is stored.
                        currentPosition = position;
                    }
                });
            }
        });
    }


    /**
     * Starts the activity-info, header and post-list requests one after another without waiting
     * for any of them; their callbacks may arrive in any order.
     */
    @Override
    protected void loadData() {
        super.loadData();
        loadActivityInfo();
        // 首页单独请求一个banner
        loadBanner();
        // An empty string is used when no account name is stored; the value is decoded before it
        // is sent.
        String accountName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        // AppState.batchCount is read here, and the end of this method raises it from 0 to 1 only
        // afterwards, so a first request can send 0 while later ones send at least 1.
        RequestParamsBuilder postListParam = new RequestParamsBuilder()
                .addCommonParams()
                .add(accountName)
                .add(10)
                .add(page)
                .add("")
                .add(AppState.batchCount);
        final String bbsIndexUrl = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsIndex", postListParam);
        // The cache key includes the page number, so each page is cached separately; page 1 forces
        // a refresh so a first-page load is not served a stale list.
        new RequestBuilder()
                .setCacheKey(RequestUrlBuilder.buildCacheKey("bbsIndex", "0", page + "", "20"))
                .setTag(cacheKey(RequestUrlBuilder.buildCacheKey("bbsIndex", "bbs", "list")))
                .setUrl(bbsIndexUrl)
                .setForceRefresh(page == 1)
                .setUseCache(true)
                .build()
                .execute(new ResponseCallback<CommunityRecommendBean>() {
                    @Override
                    public void onSuccess(CommunityRecommendBean result, boolean isJson) {
                        if (result != null) {
                            if (result.getData() != null) {
                                final List<PostItemEntity> rows = result.getData().getRows();
                                // A null or empty rows list leaves the current list untouched;
                                // onPageLoaded is not called.
                                if (rows != null && !rows.isEmpty()) {
                                    for (PostItemEntity item : rows) {
                                        // Rows are tagged 2003, while the header tags banners 2001
                                        // and followed regions 2002, which keeps posts apart from
                                        // header entries in the adapter.
                                        item.setRecItemType(2003);
                                    }
                                    // Count, page size, current page and total pages are wrapped
                                    // here, but only the rows are passed on, with false as the
                                    // second argument of onPageLoaded.
                                    CommunityPageData data = new CommunityPageData(result.getData().getCount(), //总数
                                            result.getData().getPagenum(),          //请求数量
                                            result.getData().getPage(),             //当前页
                                            result.getData().getTotalpage(),        //总页数
                                            rows);
                                    onPageLoaded(data.getRows(), false);
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(CommunityRecommendBean message) {
                        Log.d("Recommend-onFailed", "onFailed");
                    }


                    @Override
                    public void onEmpty() {
                        super.onEmpty();
                        Log.d("Recommend-onEmpty", "onEmpty");
                    }

                    @Override
                    public void onError(int retryCount) {
                        super.onError(retryCount);
                        Log.d("Recommend-onError", "onError" + retryCount);
                    }

                    @Override
                    public void onResponse(String message, int retryCount) {
                        super.onResponse(message, retryCount);
                        Log.d("Recommend-response", message + "");
                        StringUtils.encode(message);
                    }
                }, "bbsIndex");
        // Runs after the request has been built with the old value; the raised value applies to
        // the next call.
        if (AppState.batchCount == 0) {
            //批次号是0时默认改为1
            AppState.batchCount = 1;
        }
    }

    private void loadBanner() {
        // The header is requested only for the first page; loading later pages leaves it
        // unchanged.
        if (page != 1) return;
        String accountName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        RequestParamsBuilder bannerParam = new RequestParamsBuilder()
                .addCommonParams()
                .add(accountName)
                .add("2");
        final String bbsIndexBannerUrl = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsIndexBanner", bannerParam);
        new RequestBuilder()
                .setCacheKey(RequestUrlBuilder.buildCacheKey("bbsIndexBanner", "0", page + "", "20"))
                .setTag(cacheKey(RequestUrlBuilder.buildCacheKey("bbsIndexBanner", "bbs", "indexBanner")))
                .setUrl(bbsIndexBannerUrl)
                .setForceRefresh(true)
                .setUseCache(true)
                .build()
                .execute(new ResponseCallback<CommunityRecommendBannerTopBean>() {

                    @Override
                    public void onSuccess(CommunityRecommendBannerTopBean result, boolean isJson) {
                        //添加唯一标识  区分Banner和普通item
                        List<UnifyBannerBean> banner = result.getData().getRows().getBanner();
                        List<CommunityRecommendFollowRegion> followRegion = result.getData().getRows().getFollowRegion();
                        // A null banner list stops the loop before it starts, like the null check
                        // on followRegion below.
                        for (int i = 0; banner != null && i < banner.size(); i++) {
                            banner.get(i).setRecItemType(2001);
                        }
                        if (followRegion != null) {
                            for (int i = 0; i < followRegion.size(); i++) {
                                followRegion.get(i).setRecItemType(2002);
                            }
                        }
                        // Page is checked again when the response arrives; if it has moved off 1
                        // while the request was in flight, the header is not replaced.
                        if (page != 1) return;
                        if (adapter != null) {
                            adapter.setHeaderData(result.getData());
                        }
                    }

                    @Override
                    public void onFailure(CommunityRecommendBannerTopBean message) {
                        Log.d("indexBanner", "onFailed");
                    }

                    @Override
                    public void onEmpty() {
                        super.onEmpty();
                        Log.d("indexBanner", "onEmpty");
                    }

                    @Override
                    public void onError(int retryCount) {
                        super.onError(retryCount);
                        Log.d("indexBanner", "onError" + retryCount);
                    }

                    @Override
                    public void onResponse(String message, int retryCount) {
                        super.onResponse(message, retryCount);
                        Log.d("indexBanner", message + "");
                        StringUtils.encode(message);
                    }
                }, "bbsIndexBanner");
    }

    /**
     * 绑定符合自己项目返回数据格式的Banner
     */

    private void bindBanner(BannerItemView<UnifyBannerBean> bannerItemView, List<UnifyBannerBean> bannerBeans) {
        // Stored so setUserVisibleHint can start and stop autoplay on whichever banner view was
        // bound most recently.
        bannerView = bannerItemView;
        final int radius = getResources().getDimensionPixelSize(R.dimen.px40);
        bannerView.setImageRadius(radius);
        bannerView.setGravity1(Gravity.CENTER);
        int heightInPx = getResources().getDimensionPixelSize(R.dimen.px308);
        // With no banner data the view stays in the list but is shrunk to a 1px height and gets no
        // data; any data shows it at the px308 dimension.
        if (bannerBeans == null || bannerBeans.size() == 0) {
            bannerView.setViewHeight(1);
            return;
        } else {
            bannerView.setViewHeight(heightInPx);
            bannerView.setBannerData(bannerBeans, new BannerBinder() {
                @Override
                public <T> void bind(View itemView, int position, T data) {
                    final UnifyBannerBean bannerBean = (UnifyBannerBean) data;
                    final String imagePath = bannerBean.getImagePath();
                    // The default banner image is used as the placeholder for each page's rounded
                    // image.
                    ImageLoader.load((RoundImageView) itemView.findViewById(R.id.iv_index_banner), imagePath, R.mipmap.index_banner_default);
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String jumpContent = bannerBean.getJumpContent();
                            int jumpType = bannerBean.getJumpType();
                            int jumpContentType = bannerBean.getJumpContentType();
                            String id = bannerBean.getId();
                            // Routing is left to LinkDispatcher, which receives the jump content,
                            // the two type codes and the banner id.
                            LinkDispatcher.dispatchLink(getActivity(), jumpContent, jumpType, jumpContentType, id);
                        }
                    });
                }
            });
        }
    }




    protected CommunityRecommendAdapter createRecommendAdapter() {
        // The adapter shares the inherited items list, which onPageLoaded fills as pages arrive.
        adapter = new CommunityRecommendAdapter(getActivity(), items);
        return adapter;
    }


    @Override
    public void onDestroyView() {
        // c_2.b() is called before the base class tears down the view.
        c_2.b();
        super.onDestroyView();
    }

    @Override
    protected boolean useLazyLoad() {
        // Returning true selects the base class's lazy-loading path, so loading begins when the
        // base class decides the fragment should load rather than at creation.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_recommend;
    }
}
