/*
 * Shows a 3-column grid of ranked games for the filter values rankType, gameType and platform. The
 * parent sets these values through updateFilter. Once initView has finished and set
 * isSuccess, each updateFilter call resets to page 1 and reloads at once; before that, the values
 * are only stored, and the first loadData uses them. loadData asks gameRank for pages of 20 with a
 * cache key built from all filter values and the page. Rows are tagged 2001 so the binder inflates
 * rank_item_view and fills its DownLoadItemView6.
 */
package com.dortabex.center.ui.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.common.bean.GameInfoList;
import com.dortabex.center.ui.adapter.decoration.GridSpacingItemDecoration;
import com.dortabex.center.ui.fragment.base.BaseListFragment2;
import com.dortabex.center.ui.adapter2.ItemBinder;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.adapter2.MultiTypeAdapter;
import com.dortabex.center.ui.widget.DownLoadItemView6;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.ToastUtils;

import java.util.List;

public class RankGameListFragment extends BaseListFragment2 {
    //排行榜的类型
    private int rankType = 1;
    //游戏的类别
    private int gameType;
    //当前的平台
    private int platform;
    //记录界面是否已初始化
    private boolean isSuccess = false;

    //游戏排行榜的适配器
    private MultiTypeAdapter adapter;

    @Override
    public void readArguments() {
        getArguments();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.rank_game_fragment;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    protected MultiTypeAdapter newAdapter() {
        // The adapter shares the base class's items, so the rows handled by onPageLoaded are what
        // the grid shows.
        adapter = new MultiTypeAdapter(getContext(), items);
        return adapter;
    }

    @Override
    public void initView(View fragmentRoot) {
        super.initView(fragmentRoot);
        setRefreshEnabled(false);
        // Grid of 3 spans. Example: if item types are 101, 2001, 2001, 2001, the 101 item fills
        // the first row alone and the next three share one row.
        GridLayoutManager manager1 = new GridLayoutManager(getActivity(), 3);
        manager1.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //类型101的条目占满一整行
                if (RankGameListFragment.this.adapter.getItemViewType(position) == 101) {
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(manager1);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, 0, 0));

        // bindAdapterCallbacks needs adapter, which createAdapter has set, and it must be in place
        // before isSuccess allows reloads.
        bindAdapterCallbacks();
        isSuccess = true;
    }

    /**
     * 绑定适配器
     */
    private void bindAdapterCallbacks() {
        adapter.setItemListener(new ItemBinder() {
            @Override
            public View createHolder(int viewType, ViewGroup parent) {
                switch (viewType) {
                    //排行游戏条目的类型
                    case 2001:
                        // The row is inflated with no parent, so inflateLayout works only for type
                        // 2001 and returns null for any other type.
                        return LayoutInflater.from(getContext()).inflate(R.layout.rank_item_view, null);
                }
                return null;
            }


            @Override
            public void bindType2001(ItemViewHolder holder, CommonItemType data, int position) {
                // The cast to GameInfoList holds because markItemType tags every received row with
                // 2001.
                DownLoadItemView6 downLoadItemView6 = (DownLoadItemView6) holder.itemView.findViewById(R.id.downLoadItemView6);
                GameInfoList game = (GameInfoList) data;
                downLoadItemView6.bindGame(game, "default", game.isShowBottomLine(), false);
            }
        });
    }

    @Override
    protected void loadData() {
        // The loading view is shown on every request, including page changes and filter reloads.
        showLoading();
        Log.d("RankGameFragment", "rankType: " + rankType + "--gameType:" + gameType + "--platform:" + platform);
        // Parameters go in the order rankType, gameType, platform, page size 20, page.
        RequestParamsBuilder builder = new RequestParamsBuilder().addCommonParams().add(rankType)
                .add(gameType).add(platform).add(20).add(page);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "gameRank", builder);
        new RequestBuilder()
                .setCacheKey(cacheKey(new String[]{RequestUrlBuilder.buildCacheKey("gameRank", rankType + "", gameType + "", platform + "", page + "", "20")}))
                .setUrl(url)
                .setCacheKey(RequestUrlBuilder.buildCacheKey("gameRank", rankType + "", gameType + "", platform + "", page + "", "20"))
                .setUseCache(page == 1)
                .build()
                .execute(new ResponseCallback<PageItem<GameInfoList>>() {

                    @Override
                    public void onSuccess(PageItem<GameInfoList> data, boolean cache) {
                        List<GameInfoList> items = data.getData().getRows();
                        LogUtils.logLong("RankGameFragment", "onSuccess: " + new Gson().toJson(items), 700);
                        // Rows are tagged before onPageLoaded so they reach items with the type
                        // the binder handles.
                        markItemType(items);
                        onPageLoaded(data, cache);
                        finishLoading();
                    }

                    @Override
                    public void onFailure(PageItem<GameInfoList> data) {
                        // A failed response clears the view to empty and shows the server message
                        // as a toast.
                        showEmpty();
                        ToastUtils.show(data.getMsg());
                    }

                    @Override
                    public void onEmpty() {
                        super.onEmpty();
                        showEmpty();
                    }

                    @Override
                    public void onError(int err) {
                        super.onError(err);
                        showError(err);
                    }
                }, "gameRank");
    }

    /**
     * 标记列表条目的显示类型
     */
    private void markItemType(List<GameInfoList> items) {
        try {
            // A null or empty list is skipped; otherwise every row gets type 2001, so none of them
            // takes the full-width 101 span.
            if (items != null && items.size() > 0) {
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setRecItemType(2001);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    /**
     * 更新过滤器参数
     *
     * @param rankType 排行的类型
     * @param gameType 游戏的类别
     * @param platform 当前的平台
     */
    public void updateFilter(int rankType, int gameType, int platform) {
        this.rankType = rankType;
        this.gameType = gameType;
        this.platform = platform;
        // page is reset to 1 so a changed filter starts again from the first page; before
        // initView has finished, the new values only wait for the first loadData.
        if (isSuccess) {
            page = 1;
            loadData();
        }
    }

}
