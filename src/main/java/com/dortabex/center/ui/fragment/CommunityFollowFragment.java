/*
 * Shows a paged list of posts from followed accounts, with an optional banner row kept at index 0
 * of the shared items. loadData, a LoginEvent and a PostDelEvent tagged 2 each start two
 * independent requests: loadBanner, which runs only on page 1, and loadFollowPosts. Whichever
 * response arrives, the cached bannerEntry is put back at index 0 after any earlier banner row is
 * removed, so the list holds at most one banner. Rows are tagged 2001 for the banner and 2002 for
 * posts, and the adapter's ItemBinder inflates and binds rows by that tag. clickedPosition is set
 * when a post's video is prepared, and the scroll listener reads it.
 */
package com.dortabex.center.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.shuyu.gsyvideoplayer.c_2;
import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.application.LinkDispatcher;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.CommunityRecommendBannerTopBean;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.PostItemEntity;
import com.dortabex.center.bean.UnifyBannerBean;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.LoginEvent;
import com.dortabex.center.business.otto.PostDelEvent;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.adapter2.BannerBinder;
import com.dortabex.center.ui.adapter2.ItemBinder;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.adapter2.MultiTypeAdapter;
import com.dortabex.center.ui.fragment.base.BaseListFragment2;
import com.dortabex.center.ui.widget.BannerView;
import com.dortabex.center.ui.widget.PostClassifyItemView;
import com.dortabex.center.ui.widget.RoundImageView;
import com.dortabex.center.utils.ImageLoader;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.ToastUtils;

import java.util.List;

public class CommunityFollowFragment extends BaseListFragment2 {

    /**
     * Assigned in newAdapter. initListeners dereferences it without a null check, so it needs the
     * adapter to exist by then.
     */
    private MultiTypeAdapter adapter;
    /**
     * The last banner row that was built. It is kept so that every post load can put it back at
     * index 0 after onPageLoaded has updated the list.
     */
    private PostItemEntity bannerEntry;
    /**
     * Adapter position of the post whose video most recently reported prepared. It starts at 0 and
     * only the scroll listener reads it.
     */
    int clickedPosition = 0;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    public static CommunityFollowFragment newInstance() {
        return new CommunityFollowFragment();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setLoadMoreEnabled(true);
        // Both the scroll listener and the item binder are attached here. A null recyclerView
        // skips only the scroll listener.
        initListeners();
    }

    private void initListeners() {
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // These calls return partly visible positions, despite the variable names, so
                    // a row counts as visible while any part of it is on screen.
                    int firstCompletelyVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    int lastCompletelyVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    // Example: with clickedPosition 3, an upward scroll whose first visible row is
                    // 5 gives 3 < 5, so c_2.c() runs; if the first visible row is 2, nothing
                    // happens. A dy of 0 does nothing.
                    if (dy > 0) {
                        //向上滑
                        if (clickedPosition < firstCompletelyVisiblePosition) {
                            c_2.c();
                        }
                    } else if (dy < 0) {
                        //向下滑
                        if (clickedPosition > lastCompletelyVisiblePosition) {
                            c_2.c();
                        }
                    }
                }
            });
        }
        adapter.setItemListener(new ItemBinder() {
            @Override
            public View createHolder(int viewType, ViewGroup parent) {
                // 2001 and 2002 match the tags set in buildBannerEntry and markPostType. Any other
                // view type gets null.
                switch (viewType) {
                    // banner row
                    case 2001:
                        return LayoutInflater.from(parent.getContext()).inflate(R.layout.community_follow_baner,null);
                    // post row
                    case 2002:
                        return new PostClassifyItemView(getActivity());
                }
                return null;
            }

            @Override
            public void bindType2001(ItemViewHolder holder, CommonItemType item, int position) {
                // Binds banner rows only. It casts the item to PostItemEntity and looks up the
                // views of community_follow_baner, so it suits rows inflated for type 2001.
                final PostItemEntity itemEntity = (PostItemEntity) item;
                final List<UnifyBannerBean> bannerData =
                        ((PostItemEntity) item).getCommunityFollowUserBannerData();
                final LinearLayout adLayout = (LinearLayout) holder.itemView.findViewById(R.id.adLayout);
                BannerView bannerView = (BannerView) holder.itemView.findViewById(R.id.index_banner_view);
                View paddingView = holder.itemView.findViewById(R.id.padding_view);
                bannerView.setNestParent(adLayout);
                bannerView.setImageRadius(getResources().getDimensionPixelSize(R.dimen.px20));
                int height = getResources().getDimensionPixelSize(R.dimen.px308);
                // A null or empty banner list hides both the banner layout and the padding view,
                // so no empty banner is shown.
                if (bannerData != null && bannerData.size() != 0) {
                    bannerView.setViewHeight(height);
                    adLayout.setVisibility(View.VISIBLE);
                    paddingView.setVisibility(View.VISIBLE);
                    bannerView.setGravity1(Gravity.CENTER);
                    //金刚区数据赋值
                    bannerView.setBanners(itemEntity.getCommunityFollowUserBannerData(), new BannerBinder() {
                        @Override
                        public <D> void bind(View view, int index, D data) {
                            final UnifyBannerBean bean = (UnifyBannerBean) data;
                            final String imgUrl = bean.getImagePath();
                            RoundImageView iv = (RoundImageView) view.findViewById(R.id.iv_index_banner);
                            ImageLoader.load(iv, imgUrl, R.mipmap.index_banner_default);
                            view.setOnClickListener(new View.OnClickListener() {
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
                } else {
                    adLayout.setVisibility(View.GONE);
                    paddingView.setVisibility(View.GONE);
                }

            }

            @Override
            public void bindType2002(ItemViewHolder holder, CommonItemType item, final int position) {
               ((PostClassifyItemView) holder.itemView).bind((PostItemEntity) item, new PostClassifyItemView.OnVideoEventListener() {
                   @Override
                   public void onVideoPrepared() {
                       clickedPosition = position;
                   }
               });
            }
        });
    }

    @Subscribe
    public void login(LoginEvent event) {
        // Reloads from page 1, so that the banner and the first page of posts are fetched again.
        page = 1;
        loadBanner();
        loadFollowPosts();
    }

    @Subscribe
    public void postDel(PostDelEvent event) {
        // Only delete events tagged 2 apply. page is reset to 1 first, so that both the
        // banner and the first page of posts are fetched again.
        if (event.getTag() == 2) {
            page = 1;
            loadBanner();
            loadFollowPosts();
        }
    }

    @Override
    protected void loadData() {
        // The two requests are independent, so the banner may arrive before or after the posts.
        // Both callbacks reinsert bannerEntry so that the order does not matter.
        super.loadData();
        loadBanner();
        loadFollowPosts();
    }

    private void loadBanner() {
        // The banner is requested only for the first page. Later pages keep the existing
        // bannerEntry.
        if (page != 1) {
            return;
        }
        String account = PreferenceHelper.getInstance().getString("key_account_name", "");
        account = StringUtils.decode(account);
        // Request parameters are the defaults, the cleaned account name from preferences, then
        // "1".
        RequestParamsBuilder builder = new RequestParamsBuilder()
                .addCommonParams().add(account).add("1");
        String baseUrl = RequestUrlBuilder.build(
                UrlConfig.getPubUrl(),
                "bbsIndexBanner",
                builder);
        // The page in this path is always 1 here, because of the guard above.
        String path = RequestUrlBuilder.buildCacheKey(
                "bbsIndexBanner",
                "1",
                page + "",
                "20");
        String oldPath = RequestUrlBuilder.buildCacheKey(
                "bbsIndexBanner", "bbs1", "indexBanner");
        new RequestBuilder()
                .setCacheKey(path)
                .setHeaders(buildHeaders(oldPath))
                .setUrl(baseUrl)
                .setForceRefresh(true)
                .setShowLoading(true)
                .build()
                .execute(new ResponseCallback<CommunityRecommendBannerTopBean>() {
                    @Override
                    public void onSuccess(CommunityRecommendBannerTopBean entity, boolean fromCache) {
                        // Only a non-null banner list replaces the row. On failure, empty, error
                        // or exception, the previous bannerEntry and row stay as they were.
                        List<UnifyBannerBean> topBanner = entity.getData().getRows().getBanner();
                        if (topBanner != null) {
                            showBanner(topBanner);
                        }
                    }

                    @Override
                    public void onFailure(CommunityRecommendBannerTopBean entity) {
                        Log.d("indexBanner", "onFailed");
                    }

                    @Override
                    public void onEmpty() {
                        super.onEmpty();
                        Log.d("indexBanner", "onEmpty");
                    }

                    @Override
                    public void onError(int code) {
                        super.onError(code);
                        Log.d("indexBanner", "onError" + code);
                    }

                    @Override
                    public void onError(String msg, int code) {
                        super.onError(msg, code);
                        Log.d("indexBanner", msg + "");
                        msg = StringUtils.decode(msg);
                    }
                }, "bbsIndexBanner");
    }

    private void showBanner(List<UnifyBannerBean> data) {
        // Example: [banner, p1, p2] becomes [newBanner, p1, p2], and [p1, p2] becomes [newBanner,
        // p1, p2]. Removing first keeps repeated loads from stacking banners. With no items,
        // only bannerEntry is updated.
        bannerEntry = buildBannerEntry(data);
        if (items != null) {
            if (isBannerShown()) {
                items.remove(0);
            }
            items.add(0, bannerEntry);
            if (this.adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private PostItemEntity buildBannerEntry(List<UnifyBannerBean> data) {
        PostItemEntity entity = new PostItemEntity();
        entity.setCommunityFollowUserBannerData(data);
        entity.setRecItemType(2001);
        return entity;
    }

    /**
     * True only when row 0 carries tag 2001. Row 0 is cast to PostItemEntity, so the list is
     * expected to hold only that type.
     */
    private boolean isBannerShown() {
        return items != null && items.size() > 0
                && ((PostItemEntity) items.get(0)).getItemType()
                == 2001;
    }

    private void loadFollowPosts() {
        String account = PreferenceHelper.getInstance().getString("key_account_name", "");
        account = StringUtils.decode(account);
        // Parameters are the defaults, the cleaned account name, page, and a page size of
        // 10. The path below carries the same page and size.
        RequestParamsBuilder builder = new RequestParamsBuilder()
                .addCommonParams()
                .add(account)
                .add(page).add(10);
        String baseUrl = RequestUrlBuilder.build(
                UrlConfig.getPubUrl(),
                "bbsFollowPostList",
                builder);
        String path = RequestUrlBuilder.buildCacheKey(
                "bbsFollowPostList",
                "0",
                page + "",
                10 + "");
        String oldPath = RequestUrlBuilder.buildCacheKey(
                "bbsFollowPostList", "bbsFollowPostList", "bbsFollowPostList");
        new RequestBuilder()
                .setCacheKey(path)
                .setHeaders(buildHeaders(oldPath))
                .setUrl(baseUrl)
                .setForceRefresh(page == 1)
                .setShowLoading(true)
                .build()
                .execute(new ResponseCallback<PageItem<PostItemEntity>>() {
                    @Override
                    public void onSuccess(PageItem<PostItemEntity> entity, boolean fromCache) {
                        List<PostItemEntity> data = entity.getData().getRows();
                        // Posts are tagged 2002 before onPageLoaded adds them, so that the binder
                        // inflates PostClassifyItemView for them.
                        markPostType(data);
                        onPageLoaded(entity, fromCache);
                        // Done after onPageLoaded, so that the banner ends up at index 0 of
                        // whatever list that call left. An old banner row is removed first to keep
                        // a single banner.
                        if (items != null && bannerEntry != null) {
                            if (isBannerShown()) {
                                items.remove(0);
                            }
                            items.add(0, bannerEntry);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        // Called only after the banner fix-up, so the list is in its final state
                        // when loading ends.
                        finishLoading();
                    }

                    @Override
                    public void onFailure(PageItem<PostItemEntity> entity) {
                        ToastUtils.show(entity.getMsg());
                    }

                    @Override
                    public void onEmpty() {
                        super.onEmpty();
                        // An empty page still shows the banner if one has been loaded and is not
                        // already present. A first page with no posts therefore lists only the
                        // banner.
                        if (!isBannerShown() && bannerEntry != null && items != null) {
                            items.add(0, bannerEntry);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                        finishLoading();
                    }

                    @Override
                    public void onError(int code) {
                        super.onError(code);
                    }

                    @Override
                    public void onError(String msg, int code) {
                        super.onError(msg, code);
                        msg = StringUtils.decode(msg);
                        LogUtils.log("XXXXXXXXX1", msg);
                    }
                }, "bbsFollowPostList");
    }

    /**
     * Tags every post with 2002. A null or empty list is left untouched.
     */
    private void markPostType(List<PostItemEntity> posts) {
        try {
            if (posts != null && posts.size() > 0) {
                for (int i = 0; i < posts.size(); i++) {
                    PostItemEntity entity = posts.get(i);
                    entity.setRecItemType(2002);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_user_follow;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    protected MultiTypeAdapter newAdapter() {
        // The adapter shares items, so the in-place edits above take effect after
        // notifyDataSetChanged. Keeping it in the field lets the binder setup and the refresh
        // paths reach the same instance that createAdapter returned.
        adapter = new MultiTypeAdapter(getContext(), items);
        return adapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        c_2.d();
    }

    @Override
    public void onPause() {
        super.onPause();
        c_2.c();
    }

    @Override
    public void onDestroyView() {
        c_2.b();
        super.onDestroyView();
    }
}
