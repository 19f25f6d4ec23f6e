/*
 * Shows a paged game list for a page type and type id passed in the arguments, titled with the
 * passed tag, and requires a logged-in user. loadData asks "gameCommonList" for 20 rows of
 * page. Every returned row is stamped with view type 2001 before the base class handles the
 * page. The MultiTypeAdapter then builds and binds each row through the ItemBinder as a
 * DownLoadItemView5. Pull-to-refresh is off, so new data only comes from paging.
 */
package com.dortabex.center.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.common.bean.GameInfoList;
import com.dortabex.center.ui.fragment.base.BaseListFragment2;
import com.dortabex.center.ui.adapter2.ItemBinder;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.adapter2.MultiTypeAdapter;
import com.dortabex.center.ui.widget.DownLoadItemView5;
import com.dortabex.center.utils.ToastUtils;

import java.util.List;

public class CommonGameListFragment extends BaseListFragment2 {

    private MultiTypeAdapter adapter;
    /**
     * These are set only when an arguments bundle exists; otherwise all three stay null.
     */
    private String typeId,pageType,tag;

    protected RecyclerView.Adapter createRecyclerAdapter() {
        return createAdapter();
    }

    public static CommonGameListFragment newInstance() {
        return new CommonGameListFragment();
    }

    @Override
    public void initView(View contentView) {
        super.initView(contentView);

        setTitleBarVisible(true);
        // String concatenation turns a missing tag into the title text "null" rather than failing.
        setTitle(""+tag);
        setRefreshEnabled(false);

        bindAdapterListeners();
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        Bundle bundle = getArguments();
        if (bundle == null) {
            return;
        }
        pageType = bundle.getString("pageType");
        typeId = bundle.getString("typeId");
        tag = bundle.getString("tag");
    }

    private void bindAdapterListeners() {
        adapter.setItemListener(new ItemBinder() {
            @Override
            public View createHolder(int viewType, ViewGroup parent) {

                View view =null;
                // Only view type 2001 builds a view, and any other type returns null.
                // markRecItemType gives every loaded row type 2001, so this branch is always taken
                // for rows loaded here.
                switch (viewType){
                    case 2001:
                        view = new DownLoadItemView5(getContext());
                        break;

                    default:
                        break;
                }
                return view;
            }

            @Override
            public void bindType2001(ItemViewHolder holder, CommonItemType item, int pos) {
                // Both casts rely on every row being a GameInfoList marked 2001 and inflated as
                // DownLoadItemView5.
                DownLoadItemView5 hotItemView = ((DownLoadItemView5) holder.itemView);
                GameInfoList bean = (GameInfoList) item;
                hotItemView.setLineView(false);
                // Each item is bound with the fixed mode string "default" and its own bottom-line
                // flag, and the separate line view is switched off.
                hotItemView.bindGame(bean,"default",bean.isShowBottomLine(),false);
            }

        });

    }

    @Override
    protected void loadData() {
        super.loadData();
        String NEW_API = "gameCommonList";
        // Values in order: page type, type id, page size 20, page number, empty string. Unlike the
        // comment requests, no sign() step is added.
        RequestParamsBuilder params = new RequestParamsBuilder().addCommonParams().add(pageType).add(typeId).add(20).add(page).add("");
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), NEW_API, params);
        // The header is built from the API name with "common" and "game"; caching is off and a
        // loading indicator is requested.
        new RequestBuilder().setHeaders(buildHeaders(new String[]{RequestUrlBuilder.buildCacheKey(NEW_API, "common", "game")})).setUrl(url).setUseCache(false).setShowLoading(true).build().execute(new ResponseCallback<PageItem<GameInfoList>>() {
            @Override
            public void onSuccess(PageItem<GameInfoList> result, boolean isFromCache) {

                List<GameInfoList> rows = result.getData().getRows();
                Log.d("CommonGamePageFragment", "onSuccess: " + new Gson().toJson(rows));
                // Rows must be marked before onPageLoaded, so the adapter already sees type
                // 2001 when the rows reach it.
                markRecItemType(rows);
                onPageLoaded(result,isFromCache);
                finishLoading();

            }

            @Override
            public void onFailure(PageItem<GameInfoList> result) {
                // A failure shows the server's message and then ends the loading state.
                ToastUtils.show(result.getMsg());
                Log.d("CommonGamePageFragment", "onFailed: " + new Gson().toJson(result));
                finishLoading();
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                // The empty and error paths hand off to the base class's empty and error views
                // instead of a toast.
                showEmpty();
                Log.d("CommonGamePageFragment", "onEmpty: " + 1);
            }

            @Override
            public void onError(int code) {
                super.onError(code);
                showError(code);
                Log.d("CommonGamePageFragment", "onError: " + code);
            }

            @Override
            public void onResponse(String data, int code) {
                super.onResponse(data, code);
                Log.d("CommonGamePageFragment", "response: " + data);
            }
        },NEW_API);
    }

    /**
     * Null or empty input is skipped. Otherwise every row's recommended item type is set to 2001.
     */
    private void markRecItemType(List<GameInfoList> mdata) {
        try {
            if (mdata != null && mdata.size() > 0) {
                for (int i = 0; i < mdata.size(); i++) {
                    mdata.get(i).setRecItemType(2001);
                }
            }
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
    protected MultiTypeAdapter createAdapter() {
        adapter = new MultiTypeAdapter(getContext(), items);
        return adapter;
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

}
