package com.dortabex.center.ui.fragment;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.api.ApiClient;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.LinkDispatcher;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.ActivityInfoBean;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.BaseRowResult;
import com.dortabex.center.bean.BbsKeyIndexBean;
import com.dortabex.center.bean.CommunityMessageNumBean;
import com.dortabex.center.bean.HeaderItemBean;
import com.dortabex.center.bean.KeyPositionLibraryPageBean;
import com.dortabex.center.bean.KeyPositionSquareBean;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.PageItemData;
import com.dortabex.center.bean.ShuoyouDetail;
import com.dortabex.center.bean.UnifyBannerBean;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.DeviceChangeEvent;
import com.dortabex.center.business.otto.KeyPageReloadEvent;
import com.dortabex.center.business.otto.MainTabChangeEvent;
import com.dortabex.center.business.otto.ShopJumpEvent;
import com.dortabex.center.business.otto.ToShopEvent;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.activity.ActivePageActivity;
import com.dortabex.center.ui.activity.CommonWebviewActivity;
import com.dortabex.center.ui.activity.KeyPositionLibraryActivity;
import com.dortabex.center.ui.activity.ShuoyouWebActivity;
import com.dortabex.center.ui.activity.YouzanWebActivity;
import com.dortabex.center.ui.adapter2.BannerBinder;
import com.dortabex.center.ui.adapter2.ItemBinder;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.adapter2.MultiTypeAdapter;
import com.dortabex.center.ui.fragment.base.BaseListFragment;
import com.dortabex.center.ui.adapter.decoration.GridSpacingItemDecoration;
import com.dortabex.center.ui.widget.BannerView;
import com.dortabex.center.ui.widget.KeyPositionSquareItemView;
import com.dortabex.center.ui.widget.KeyPositionSquarePlatformJumpView;
import com.dortabex.center.ui.widget.KeyPositionSquareTitleItemView;
import com.dortabex.center.ui.widget.RoundImageView;
import com.dortabex.center.utils.ImageLoader;
import com.dortabex.center.utils.JumpUtil;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.ToastUtils;
import com.dortabex.center.wxapi.MiniProgramLauncher;

import java.util.List;

public class KeyPositionSquareFragment extends BaseListFragment {

    private RelativeLayout floatLayout;
    private ImageView floatImage;
    /**
     * -1 matches neither 0 nor 1, so the first scroll-state change always animates.
     */
    private int floatScrollState = -1;
    private ImageView closeImage;
    private boolean floatShown = false;
    private TextView msgCount;
    private String msgAction;
    private MultiTypeAdapter adapter;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createSquareAdapter();
    }

    protected MultiTypeAdapter createSquareAdapter() {
        adapter = new MultiTypeAdapter(getContext(), items);
        // The adapter is created over the shared items list, which the loaders below fill in
        // place.
        adapter.setFooterEnabled(false);
        return adapter;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        floatImage = findView(R.id.float_imageview);
        floatLayout = findView(R.id.float_layout);
        closeImage = findView(R.id.close_image);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatLayout.setVisibility(View.GONE);
            }
        });
        setTitleBarVisible(false);
        findView(R.id.search_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginNavigator.openSearchPage((Context) getActivity(), "", 0);
            }
        });
        msgCount = findView(R.id.msg_count);
        findView(R.id.msg_count_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message page needs an account. Without one, the user is sent to login
                // instead.
                String uid = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
                if (!TextUtils.isEmpty(uid)){
                    if (msgAction != null) {
                        CommonWebviewActivity.start(getContext(), UrlConfig.getWebRootUrl() + "bs/#/notice/" + msgAction);
                    }
                }else if (TextUtils.isEmpty(uid)){
                    ToastUtils.show(R.string.please_login);
                    LoginNavigator.openHomePageForResult(getActivity(), 8209);
                }
            }
        });
        findView(R.id.cloud_key_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logged-in check reads the same stored account name as the message badge.
                if (!isLoggedIn()) {
                    LoginNavigator.openHomePageForResult(getActivity(), 4096);
                } else {
                    LoginNavigator.openSubPage((Context) getActivity(), 4162);
                }
            }
        });

        GridLayoutManager manager = new GridLayoutManager(getActivity(),2);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Span count is 2. Types 2004 and 2005 take one span, so two of them fit side by
                // side.
                int itemViewType = adapter.getItemViewType(position);
                // hot items take half a row, everything else the full row
                if (itemViewType == 2004 ||
                        itemViewType == 2005){
                    return 1;
                }
                return 2;
            }
        });
        recyclerView.setLayoutManager(manager);
        int px32 = getResources().getDimensionPixelSize(R.dimen.px32);
        int px10 = getResources().getDimensionPixelSize(R.dimen.px10);
        // Spacing is set up for the same 2 columns as the layout manager.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2,px10,0,px32,px32));

        adapter.setItemListener(new ItemBinder() {
            @Override
            public View createHolder(int viewType, ViewGroup parent) {
                // Unknown view types inflate nothing. 2004 and 2005 share one item view and differ
                // only in their span size and the binder called.
                switch(viewType){
                    case 2001:
                        return LayoutInflater.from(parent.getContext()).inflate(R.layout.key_position_square_baner,null);
                    case 2002:
                        KeyPositionSquarePlatformJumpView platformJumpView = new KeyPositionSquarePlatformJumpView(getActivity());
                        return platformJumpView;
                    case 2003:
                        KeyPositionSquareTitleItemView titleItemView = new KeyPositionSquareTitleItemView(getActivity());
                        return titleItemView;
                    case 2004:
                    case 2005:
                        KeyPositionSquareItemView squareItemView = new KeyPositionSquareItemView(getActivity());
                        return squareItemView;
                }
                return null;
            }

            @Override
            public void bindType2001(ItemViewHolder holder, CommonItemType data, int position) {
                // Header items have nothing to bind.
                if (data instanceof HeaderItemBean){
                    return;
                }
                final View view = holder.itemView;
                // Assumes the holder came from the 2001 banner layout and that data is a
                // KeyPositionSquareBean. Any other view has no index_banner_view.
                final BannerView bannerView = (BannerView) view.findViewById(R.id.index_banner_view);
                LinearLayout adLayout = (LinearLayout) view.findViewById(R.id.adLayout);
                List<UnifyBannerBean> banners = ((KeyPositionSquareBean)data).getBanners();
                bannerView.setNestParent(adLayout);
                // Switching auto-play off and then on restarts it. This runs 200 ms later, after
                // the bind has returned.
                ZApplication.postDelayed(new Runnable() {
                    public void run() {
                        if (bannerView != null) {
                            bannerView.setAutoPlay(false);
                            bannerView.setAutoPlay(true);
                        }
                    }
                }, 200);
                int radius = getResources().getDimensionPixelSize(R.dimen.px32);
                bannerView.setImageRadius(radius);
                int height1 = getResources().getDimensionPixelSize(R.dimen.px308);
                bannerView.setViewHeight(height1);
                if (banners!=null && banners.size()!=0){
                    int height = getResources().getDimensionPixelSize(R.dimen.px308);
                    bannerView.setViewHeight(height);
                    bannerView.setGravity1(Gravity.CENTER);
                    bannerView.setBanners(banners, new BannerBinder() {
                        @Override
                        public <CommonItemType>void bind(View itemView, int position, final CommonItemType data) {
                            final UnifyBannerBean bean;
                            bean = (UnifyBannerBean) data;
                            String src = bean.getImagePath();
                            RoundImageView ivImage = itemView.findViewById(R.id.iv_index_banner);
                            ImageLoader.load(ivImage,src,null);
                            itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    String jumpContent = bean.getJumpContent();
                                    int jumpType = bean.getJumpType();
                                    int jumpContentType = bean.getJumpContentType();
                                    String bannerId = bean.getId();
                                    LinkDispatcher.dispatchLink(getActivity(), jumpContent, jumpType, jumpContentType, bannerId);
                                }
                            });
                        }
                    });
                }else {
                    // With no banners, the row is collapsed to 1 px instead of being removed, so
                    // the positions of the items after it do not shift.
                    final int height3 = 1;
                    bannerView.setViewHeight(height3);
                }
            }

            @Override
            public void bindType2002(ItemViewHolder holder, CommonItemType data, int position) {
                super.bindType2002(holder, data, position);
                // The cast assumes this callback only receives the 2002 platform-jump view. The
                // listener is set again on every attach, replacing the previous one.
                KeyPositionSquarePlatformJumpView view = (KeyPositionSquarePlatformJumpView) holder.itemView;
                view.setIPlatformTabChangeListener(new KeyPositionSquarePlatformJumpView.PlatformTabChangeListener() {
                    @Override
                    public void onPlatformTabChange(int keyClientType, int keyType, String platformTabName) {
                        KeyPositionLibraryPageBean pageBean = new KeyPositionLibraryPageBean();
                        pageBean.setPlatformTabName(platformTabName);
                        pageBean.setKeyClientType(keyClientType);
                        pageBean.setKeyType(keyType);
                        KeyPositionLibraryActivity.start(getContext(), pageBean);
                    }
                });

            }

            @Override
            public void bindType2003(ItemViewHolder holder, CommonItemType data, int position) {
                super.bindType2003(holder, data, position);
                KeyPositionSquareBean squareBean = (KeyPositionSquareBean) data;
                KeyPositionSquareTitleItemView view = (KeyPositionSquareTitleItemView) holder.itemView;
                view.setData(squareBean);
            }

            @Override
            public void bindType2004(ItemViewHolder holder, CommonItemType data, int position) {
                super.bindType2004(holder, data, position);
                KeyPositionSquareBean squareBean = (KeyPositionSquareBean) data;
                KeyPositionSquareItemView view = (KeyPositionSquareItemView) holder.itemView;
                view.setData(squareBean);
            }

            @Override
            public void bindType2005(ItemViewHolder holder, CommonItemType data, int position) {
                super.bindType2005(holder, data, position);
                KeyPositionSquareBean squareBean = (KeyPositionSquareBean) data;
                KeyPositionSquareItemView view = (KeyPositionSquareItemView) holder.itemView;
                view.setData(squareBean);
            }
        });

        bindScrollAnimation();
    }

    private void bindScrollAnimation() {
        if (floatLayout != null && recyclerView != null){
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // Dragging and settling both map to 1, so moving between them does not restart
                    // the animation. Only a switch between idle and moving animates.
                    final int scrollState = newState == RecyclerView.SCROLL_STATE_IDLE ? 0 : 1;
                    if (scrollState == floatScrollState)return;
                    // slide the floating layout mostly out of view while scrolling, back in when idle
                    int ahead = floatLayout.getWidth() * 8 / 9;
                    ValueAnimator animator = null;
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        floatScrollState = 0;
                        animator = ValueAnimator.ofInt(-ahead, 0).setDuration(250);
                    } else {
                        floatScrollState = 1;
                        animator = ValueAnimator.ofInt(0, -ahead).setDuration(250);
                    }
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (Integer) animation.getAnimatedValue();
                            // The animated value is applied as the right margin, so negative
                            // values push the layout past the right edge.
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) floatLayout.getLayoutParams();
                            params.rightMargin = value;
                            floatLayout.setLayoutParams(params);
                        }
                    });
                    animator.start();
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                }
            });
        }
    }

    private void loadActivityInfo(){
        RequestParamsBuilder builder = new RequestParamsBuilder().addCommonParams();
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "activityInfo", builder);
        RequestBuilder builder1 = new RequestBuilder();
        builder1.setTag("activityInfo").
                setUrl(url).
                build().
                execute(new ResponseCallback<BaseDataResult<ActivityInfoBean>>() {
                    @Override
                    public void onFailure(BaseDataResult<ActivityInfoBean> baseDataResult) {

                    }

                    @Override
                    public void onSuccess(BaseDataResult<ActivityInfoBean> baseDataResult, boolean isCache) {
                        String s = new Gson().toJson(baseDataResult.getData());
                        final ActivityInfoBean activityInfo = baseDataResult.getData();
                        if (getContext() == null) {
                            return;
                        }
                        int isShow = activityInfo.getIsShow();
                        // Only 1 shows the floating entry. Any other value hides it, including
                        // after an earlier response had shown it.
                        if (isShow == 1){
                            floatLayout.setVisibility(View.VISIBLE);
                            // Icons whose URL contains ".gif" are loaded as animated GIFs. All
                            // other icons are loaded as static images.
                            if (activityInfo.getIcon().contains(".gif")){
                                Glide.with(getContext()).load(activityInfo.getIcon()).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(floatImage);
                            }else {
                                Glide.with(getContext()).load(activityInfo.getIcon()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(floatImage);
                            }

                            floatShown = true;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    shakeFloatLayout();
                                }
                            },2000);
                            floatImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (activityInfo!=null){
                                        String jumpType = activityInfo.getJumpType();
                                        String url = activityInfo.getUrl();
                                        int subjectType = activityInfo.getSubjectType();
                                        // jumpType arrives as a string. Values outside "1" to "15"
                                        // fall through, and the click does nothing. "3" and "8"
                                        // both open the web view, and "5" and "10" both open the
                                        // welfare center.
                                        switch (jumpType) {
                                            case "1":
                                                LoginNavigator.openGamePage(getContext(), url, "default", false);
                                                break;
                                            case "2":
                                                // A subjectType of 1 opens the subject directly. Any
                                                // other value opens the detail page, with the url
                                                // passed as the id.
                                                if (subjectType == 1) {
                                                    LoginNavigator.openDetailByIdPageInNewTask(ZApplication.appContext, url);
                                                } else {
                                                    Bundle extras = new Bundle();
                                                    extras.putString("id", url);
                                                    extras.putString("enter_type", "From Banner");
                                                    LoginNavigator.openFavoritePage(getContext(), extras);
                                                }
                                                break;
                                            case "3":
                                                CommonWebviewActivity.start(getContext(), url);
                                                break;
                                            case "4":
                                                ActivityInfoBean.Content content = activityInfo.getContent();
                                                ShuoyouDetail shuoyouDetail = new ShuoyouDetail();
                                                shuoyouDetail.setUrl(content.getUrl());
                                                shuoyouDetail.setId(content.getId());
                                                shuoyouDetail.setTitle(content.getTitle());
                                                shuoyouDetail.setBackground(content.getBackground());
                                                Intent intent = new Intent();
                                                intent.setClass(getContext(), ShuoyouWebActivity.class);
                                                intent.putExtra("shuoyou_data",shuoyouDetail);
                                                getContext().startActivity(intent);
                                                break;
                                            case "5":
                                                JumpUtil.openUrl(url);
                                                break;
                                            case "6":
                                                Intent activeIntent = new Intent();
                                                activeIntent.setClass(getContext(), ActivePageActivity.class);
                                                activeIntent.putExtra("url",url);
                                                startActivity(activeIntent);
                                                break;
                                            case "7":
                                                Bundle videoBundle = new Bundle();
                                                videoBundle.putString("vid", url);
                                                LoginNavigator.openVideoPlayPage(ZApplication.getInstance(), videoBundle);
                                                break;
                                            case "8":
                                                CommonWebviewActivity.start(getContext(),url);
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
                                            case "13":
                                                BusProvider.post(new ToShopEvent());
                                                break;
                                            case "14":
                                                // The shared state is set before the events are
                                                // posted, so subscribers reacting to ToShopEvent and
                                                // ShopJumpEvent(1) already see it.
                                                AppState.pendingLoginToken = url;
                                                AppState.currentProfileIndex = 1;
                                                BusProvider.post(new ToShopEvent());
                                                BusProvider.post(new ShopJumpEvent(1));
                                                break;
                                            case "15":
                                                MiniProgramLauncher.getInstance().launch(url);
                                                break;
                                        }
                                    }

                                }
                            });
                        }else {
                            floatLayout.setVisibility(View.GONE);
                        }
                        Log.d("IndexFragment##$$$",s);
                    }

                    @Override
                    public void onError(String errorInfo, int statusCode) {
                        super.onError(errorInfo, statusCode);
                    }
                });
    }


    /**
     * This runs 2000 ms after the activity info arrives, so the fragment may already be detached.
     * It returns when there is no context, when the fragment is not added, or when the layout is
     * no longer visible.
     */
    private void shakeFloatLayout() {
        if (!floatShown){
            return;
        }
        if (floatLayout.getVisibility() == View.VISIBLE){
            // Clearing first keeps a second call from stacking a new shake on top of one already
            // running.
            floatLayout.clearAnimation();
            if (getContext() == null){
                return;
            }
            if (!isAdded()){
                return;
            }
            Animation shakeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            shakeAnim.setDuration(500);
            shakeAnim.setRepeatCount(Animation.INFINITE);
            floatLayout.startAnimation(shakeAnim);
        }
    }

    private boolean isLoggedIn() {
        return !TextUtils.isEmpty(StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", "")));
    }

    @Override
    protected boolean useLazyLoad() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_key_position_square;
    }

    @Subscribe
    public void deviceChange(DeviceChangeEvent event) {
        // A device change restarts paging from the first page, which also reloads the header
        // items.
        page = 1;
        loadData();
    }

    @Subscribe
    public void mainTabChangeEvent(MainTabChangeEvent event) {
        // Only tab 1 refreshes the badge. A null msgCount means the views are not set up yet.
        if (event.getTab()==1 && msgCount != null) {
            refreshMessageCount();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on resume picks up messages read while another screen was open.
        if (msgCount != null) {
            refreshMessageCount();
        }
    }

    @Subscribe
    public void KeyPageReloadEvent(KeyPageReloadEvent event){
        refresh();
    }

    @Override
    public void refresh() {
        super.refresh();
        // Pull-to-refresh resets paging so the header request runs again.
        page = 1;
        loadData();
    }

    @Override
    protected void loadData() {
        super.loadData();
        String lastRegisterCode = AppState.lastScanResult;
        // Requests pages of 10 rows and passes the last scan result along with them.
        ApiClient.getInstance().getKeySquareList(page, 10, lastRegisterCode, new ResponseCallback<PageItem<KeyPositionSquareBean>>() {
            @Override
            public void onFailure(PageItem<KeyPositionSquareBean> keyPositionHotBeanPageItem) {

            }

            @Override
            public void onSuccess(PageItem<KeyPositionSquareBean> keyPositionHotBeanPageItem, boolean isCache) {
                PageItemData<KeyPositionSquareBean> pageItemData = keyPositionHotBeanPageItem.getData();
                onPageLoaded(keyPositionHotBeanPageItem,false);
                List<KeyPositionSquareBean> hotList = pageItemData.getRows();
                // The header request is asynchronous and runs only for page 1. It writes slots 0
                // to 7 and notifies the adapter on its own, so it may finish before or after the
                // notify below.
                if (pageItemData.getPage() == 1) {
                    loadHeaderItems();
                }
                assignItemTypes(hotList);
                indexHotItems();
                adapter.notifyDataSetChanged();
                finishLoading();
            }

            @Override
            public void onError(String message, int position) {
                super.onError(message, position);
                String content = StringUtils.decode(message);
            }
        });
        // The message count and the activity info are refetched on every load, including loads of
        // later pages.
        refreshMessageCount();
        loadActivityInfo();
    }

    /**
     * Page 1 replaces the list, so the eight header slots (banner, platform jumps, hot title, four
     * hot items, recommendation title) are put back in front as empty header items for
     * loadHeaderItems to fill.
     */
    @Override
    protected void onPageLoaded(List rows, boolean fromCache) {
        super.onPageLoaded(rows, fromCache);
        if (page == 1) {
            for (int i = 0; i < 8; i++) {
                HeaderItemBean header = new HeaderItemBean();
                header.setRecItemType(2001);
                items.add(i, header);
            }
        }
    }

    /**
     * Marks one freshly loaded page as type 2005 and gives each row its 0-based position within
     * that page. indexHotItems replaces this index right afterwards.
     */
    private void assignItemTypes(List<KeyPositionSquareBean> hotList) {
        for (int i = 0; i < hotList.size(); i++){
            KeyPositionSquareBean hotBean = hotList.get(i);
            hotBean.setRecItemType(2005);
            hotBean.setIndex(i);
        }

    }

    /**
     * Renumbers every item reporting type 2005 across the whole list, 1-based, and overwrites the
     * page-local index that assignItemTypes set. Two loaded pages of 10 give indexes 1 to 20, and
     * the hot header items (2004) are not counted.
     */
    private void indexHotItems() {
        int count = 0;
        for (int i = 0; i < items.size(); i++ ){
            Object item = items.get(i);
            if (item instanceof KeyPositionSquareBean){
                KeyPositionSquareBean hotBean = (KeyPositionSquareBean) item;
                if (hotBean.getItemType() == 2005){
                    hotBean.setIndex(count + 1);
                    LogUtils.debug("handleItemIndex-log",""+(count));
                    count++;
                }
            }
        }
    }

    private void loadHeaderItems() {
        final String lastRegisterCode = AppState.lastScanResult;
        ApiClient.getInstance().getKeySquareIndex(lastRegisterCode,new ResponseCallback<BaseRowResult<BbsKeyIndexBean>>() {
            @Override
            public void onFailure(BaseRowResult<BbsKeyIndexBean> baseRowResult) {

            }

            @Override
            public void onSuccess(BaseRowResult<BbsKeyIndexBean> baseRowResult, boolean isCache) {
                BbsKeyIndexBean bbsKeyIndexBean = baseRowResult.getData();
                if (bbsKeyIndexBean!=null){
                    BbsKeyIndexBean.BbsKeyIndexRows rows = bbsKeyIndexBean.getRows();
                    if (rows != null){
                        List<UnifyBannerBean> banners = rows.getBanner();
                        // An empty banner list still creates the banner item. bindItem then
                        // collapses it to 1 px. Only a null list leaves slot 0 and the fixed items
                        // untouched.
                        if (banners!=null){
                            KeyPositionSquareBean bannerItem = new KeyPositionSquareBean();
                            bannerItem.setRecItemType(2001);
                            bannerItem.setBanners(banners);
                            // items.set() replaces slots rather than inserting, so items must
                            // already hold entries up to every index written here. Slot 0 takes
                            // the banner, and setFixedItems fills 1 and 7, so the layout stays put
                            // when the header response arrives after the first page.
                            items.set(0,bannerItem);
                            setFixedItems();
                            adapter.notifyDataSetChanged();
                        }
                        List<KeyPositionSquareBean> hotList = rows.getHotList();
                        // The hot title and hot items are only written for a non-empty hot list.
                        // Otherwise slots 2 onward keep what they held.
                        if (hotList != null && hotList.size()>0){
                            KeyPositionSquareBean titleItem = new KeyPositionSquareBean();
                            titleItem.setRecItemType(2003);
                            titleItem.setTitle("热门分享");
                            titleItem.setTitleType(1);
                            items.set(2,titleItem);
                            // hot items fill the slots right after the hot title
                            for (int i = 0; i < hotList.size() && i < 4; i++) {
                                KeyPositionSquareBean hotBean = hotList.get(i);
                                hotBean.setRecItemType(2004);
                                hotBean.setIndex(i + 1);
                                hotBean.setListSize(hotList.size());
                                // Four hot entries land in slots 3 to 6, between the hot title at
                                // 2 and the recommendation title at 7. Their index is 1-based and
                                // each carries the full list size.
                                items.set(i + 3, hotBean);

                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onError(String message, int position) {
                super.onError(message, position);
                String content = StringUtils.decode(message);
            }
        });
    }



    /**
     * The platform-jump entry at slot 1 and the recommendation title at slot 7 do not depend on
     * the response. They are written whenever a banner list arrives.
     */
    private void setFixedItems() {
        KeyPositionSquareBean platformJumpBean = new KeyPositionSquareBean();
        platformJumpBean.setRecItemType(2002);
        items.set(1,platformJumpBean);

        KeyPositionSquareBean titleBean = new KeyPositionSquareBean();
        titleBean.setRecItemType(2003);
        titleBean.setTitle("为你推荐");
        titleBean.setTitleType(2);
        items.set(7,titleBean);
    }

    private void refreshMessageCount() {
        // Without a stored account name, no request is made and the badge keeps its current state.
        final String uid = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        if (!TextUtils.isEmpty(uid)) {
            ApiClient.getInstance().getCommunityMessageNum(uid, new ResponseCallback<BaseDataResult<CommunityMessageNumBean>>() {

                @Override
                public void onSuccess(BaseDataResult<CommunityMessageNumBean> result, boolean bla){
                    CommunityMessageNumBean bean2 = result.getData();
                    msgAction = bean2.getAction();
                    if (bean2.getNum() > 0 && msgCount != null) {
                        msgCount.setVisibility(View.VISIBLE);
                        // Any count of 99 or more shows "99+", so 99 itself is capped. Counts from
                        // 1 to 98 show the number.
                        if (bean2.getNum() >= 99) {
                            msgCount.setText("99+");
                        } else {
                            msgCount.setText(bean2.getNum() + "");
                        }
                    } else {
                        if (msgCount != null) {
                            msgCount.setVisibility(View.INVISIBLE);
                        }
                    }
                    Log.d("CommunityHomeFragment","onSuccess: " + new Gson().toJson(result));
                }

                public void onFailure(BaseDataResult<CommunityMessageNumBean> result){
                    Log.d("CommunityHomeFragment","onFailed: "+new Gson().toJson(result));
                    if (msgCount != null) {
                        msgCount.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onEmpty() {
                    super.onEmpty();
                    Log.d("CommunityHomeFragment", "onEmpty: 1");
                    if (msgCount != null) {
                        msgCount.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onResponse(BaseDataResult<CommunityMessageNumBean> notCacheResultData) {
                    super.onResponse(notCacheResultData);
                    Log.d("CommunityHomeFragment", "onEmpty: 1");
                    CommunityMessageNumBean bean2 = notCacheResultData.getData();
                    msgAction = bean2.getAction();
                    if (bean2.getNum() > 0 && msgCount != null) {
                        msgCount.setVisibility(View.VISIBLE);
                        if (bean2.getNum() >= 99) {
                            msgCount.setText("99+");
                        } else {
                            msgCount.setText(bean2.getNum() + "");
                        }
                    } else {
                        if (msgCount != null) {
                            msgCount.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                @Override
                public void onError(int code) {
                    super.onError(code);
                    Log.d("CommunityHomeFragment", "onError: " + code);
                    if (msgCount != null) {
                        msgCount.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onError(String message, int position) {
                    super.onError(message, position);
                    String content = StringUtils.decode(message);
                }
            });
        }
    }
}
