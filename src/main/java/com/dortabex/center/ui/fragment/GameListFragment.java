/*
 * Paged list of games of one type, fetched from the public "gamelist" API and shown through
 * GameListAdapter in the base list fragment. The type, title and type id come from the fragment's
 * arguments, and the base class's current page drives each request. Only the first page is written
 * to the cache, and the callbacks hand results, errors and loading state back to the base class.
 */
package com.dortabex.center.ui.fragment;

import android.support.v7.widget.RecyclerView;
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
import com.dortabex.center.utils.AppInfoUtils;
import com.dortabex.center.utils.ToastUtils;

public class GameListFragment extends BaseListFragment2 {

    /**
     * Read from the "type" argument, 0 if absent; it is sent to the server and also passed to the
     * adapter.
     */
    private int type;
    private String typeId;
    private GameListAdapter adapter;
    private String title;

    @Override
    protected RecyclerView.Adapter getAdapter() {
        // Builds a new adapter on each call and keeps the latest one in the adapter field.
        return createAdapter();
    }

    public static GameListFragment newInstance() {
        GameListFragment fragment = new GameListFragment();

        return fragment;
    }

    @Override
    public void initView(View rootView) {
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            title = getArguments().getString("title");
            typeId = getArguments().getString("typeid");
        }

        // The title is set before super.initView so the title bar is built with it; a missing
        // "title" argument gives null.
        setTitle(title);

        super.initView(rootView);
    }

    @Override
    protected boolean showsTitleBar() {
        return true;
    }

    @Override
    protected boolean isHeaderEnabled() {
        return false;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Parameter order: common params, type, page size 20, current page, extra params, type id
        // and the app version name.
        RequestParamsBuilder paramBuilder = new RequestParamsBuilder()
                .addCommonParams()
                .add(type)
                .add(20)
                .add(page)
                .addExtraParams()
                .add(typeId)
                .add(AppInfoUtils.getVersionName(getActivity()));
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "gamelist", paramBuilder);
        // Key parts are joined as strings, so a null type id turns into "null"; for example type
        // id 7, type 2 and page 1 give the parts "gamelist", "7", "2", "1", "20".
        new RequestBuilder()
                .setCacheKey(cacheKey(new String[]{RequestUrlBuilder.buildCacheKey("gamelist", "" + typeId, "" + type, "" + page, "" + 20)}))
                .setUrl(url)
                .setCacheKey(RequestUrlBuilder.buildCacheKey("gamelist", "" + typeId, "" + type, "" + page, "" + 20))
                .setUseCache(page == 1)
                .build()
                .execute(new ResponseCallback<PageItem<GameInfoList>>() {

                    @Override
                    public void onSuccess(PageItem<GameInfoList> result, boolean fromCache) {
                        // Gives the page to the base class, which appends or replaces items
                        // depending on the page and whether the data came from the cache.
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

                }, "gamelist");

    }

    protected GameListAdapter createAdapter() {
        // Shares the base class's item list, so the data loaded by onPageLoaded appears through
        // this adapter.
        adapter = new GameListAdapter(getActivity(), items, type, typeId);
        return adapter;
    }

}
