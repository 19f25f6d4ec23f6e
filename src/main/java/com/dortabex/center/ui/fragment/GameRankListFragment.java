/*
 * Paged game ranking list: it reads a rank type, game type and platform from its arguments,
 * requests the matching page from the public "gameRank" API and shows the rows with
 * GameListAdapter. The base list fragment supplies the current page and load-more paging, and
 * receives results, errors and loading state from the request callbacks. Only the first page is
 * cached, under a key made from all three filters, the page and the page size.
 */
package com.dortabex.center.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.common.bean.GameInfoList;
import com.dortabex.center.ui.adapter.GameListAdapter;
import com.dortabex.center.ui.fragment.base.BaseListFragment2;
import com.dortabex.center.utils.ToastUtils;

public class GameRankListFragment extends BaseListFragment2 {

    /**
     * The three filters come from the "rankType", "gameType" and "platform" arguments and default
     * to 0 when absent.
     */
    private int rankType;
    private int gameType;
    private int platform;
    private GameListAdapter adapter;

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Builds a new adapter on each call and keeps the latest one in the adapter field.
        return createAdapter();
    }

    @Override
    public void initView(View rootView) {
        if (getArguments() != null) {
            rankType = getArguments().getInt("rankType");
            gameType = getArguments().getInt("gameType");
            platform = getArguments().getInt("platform");
        }

        // The filters are read before super.initView, so they are set before the base class starts
        // loading.
        super.initView(rootView);

    }

    @Override
    protected boolean isPagingEnabled() {
        // Turns on loading more pages as the list scrolls; each load sends the base class's
        // current page.
        return true;
    }


    @Override
    protected boolean isHeaderEnabled() {
        return false;
    }

    @Override
    protected void loadData() {
        super.loadData();
        Log.d("GameRankListFragment", "rankType: " + rankType + "--gameType:" + gameType + "--platform:" + platform);
        // Parameter order: common params, rank type, game type, platform, page size 20 and the
        // current page; unlike the game list there are no extra params or version name.
        RequestParamsBuilder paramBuilder = new RequestParamsBuilder()
                .addCommonParams()
                .add(rankType)
                .add(gameType)
                .add(platform)
                .add(20)
                .add(page);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "gameRank", paramBuilder);
        new RequestBuilder()
                .setCacheKey(cacheKey(new String[]{RequestUrlBuilder.buildCacheKey("gameRank", "" + rankType, "" + gameType, "" + platform,
                        "" + page, "" + 20)}))
                .setUrl(url)
                .setCacheKey(RequestUrlBuilder.buildCacheKey("gameRank", "" + rankType, "" + gameType, "" + platform,
                        "" + page, "" + 20))
                .setUseCache(page == 1)
                .build()
                .execute(new ResponseCallback<PageItem<GameInfoList>>() {

                    @Override
                    public void onSuccess(PageItem<GameInfoList> result, boolean fromCache) {
                        // Hands the page to the base class, then switches from the loading view to
                        // the content.
                        onPageLoaded(result, fromCache);
                        showContent();
                    }

                    @Override
                    public void onFailure(PageItem<GameInfoList> result) {
                        finishLoading();
                        // A server-side error ends the loading state and shows the server's
                        // message.
                        ToastUtils.show(result.getMsg());


                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // finishLoading also runs here, after success or failure.
                        finishLoading();
                    }

                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        // The error code is passed on to the base class's error view.
                        showError(errorCode);
                    }

                }, "gameRank");
    }

    protected GameListAdapter createAdapter() {
        // The adapter receives the rank type as its type and the game type, turned into a string,
        // as its type id, and shares the base class's item list.
        adapter = new GameListAdapter(getActivity(), items, rankType, String.valueOf(gameType));
        return adapter;
    }

}
