/*
 * Lists the gift packs of one game. loadData sends gameId, page size 20, the current page and the
 * stored account name to "giftlist". onPageLoaded from BaseListFragment2 feeds the result into
 * items, which GiftDetailAdapter shows. Tapping a gift prompts login and opens the home page for a
 * result. A returning resultCode of 8193 reloads this list and posts GiftBoxChangeEvent, which
 * GiftBoxFragment handles by reloading its own list.
 */
package com.dortabex.center.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.GiftDetailItemData;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.GiftBoxChangeEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.adapter.GiftDetailAdapter;
import com.dortabex.center.ui.fragment.base.BaseListFragment2;
import com.dortabex.center.utils.ToastUtils;

/**
 * 礼包详情列表
 */

public class GiftDetailFragment extends BaseListFragment2 {
    /**
     * Set from the "gameid" argument. readArguments reads the bundle without a null check, so the
     * fragment needs arguments.
     */
    private String gameId;
    private GiftDetailAdapter adapter;



    @Override
    protected RecyclerView.Adapter getAdapter() {
        return createAdapter();
    }

    public static GiftDetailFragment newInstance() {
        return new GiftDetailFragment();
    }

    protected GiftDetailAdapter createAdapter() {
        // items comes from BaseListFragment2. Both onPageLoaded and this adapter work on that same
        // list.
        adapter = new GiftDetailAdapter(getContext(), items);
        return adapter;
    }

    @Override
    public void readArguments() {
        Bundle arguments = getArguments();
        gameId =  arguments.getString("gameid");
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setTitle(R.string.gift_detail);
        // Every gift click shows the login_first toast and opens the home page with request code
        // 4101. The outcome comes back through onActivityResult.
        adapter.setOnGiftClickListener(new GiftDetailAdapter.OnGiftClickListener() {
            @Override
            public void onClick(View view) {
                ToastUtils.show(R.string.login_first);
                LoginNavigator.openHomePageForResult(getActivity(), 4101);
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        String name = PreferenceHelper.getInstance()
                .getString("key_account_name", "");
        // The stored account name is decoded before it is sent as the last request parameter.
        String aname = StringUtils.decode(name);


        // Parameter order: base, extra, gameId, page size 20, page, an empty field, then the
        // account name.
        RequestParamsBuilder builderForSort = new RequestParamsBuilder()
                .addCommonParams()
                .addExtraParams()
                .add(gameId)
                .add(20)
                .add(page)
                .add("")
                .add(aname);

        String mUrl = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "giftlist", builderForSort);
        // The cache key combines "giftlist", the full URL and "20", so it differs per page and
        // account. Caching itself is switched off below.
        String mUrlFinish = RequestUrlBuilder.buildCacheKey("giftlist", mUrl, "20");
        new RequestBuilder()
                .setCacheKey(cacheKey(new String[]{mUrlFinish}))
                .setUrl(mUrl)
                .setCacheKey(RequestUrlBuilder.buildCacheKey("giftlist", mUrl))
                .setUseCache(false)
                .setUrl(mUrl)
                .build()
                .execute(new ResponseCallback<PageItem<GiftDetailItemData>>() {

            @Override
            public void onSuccess(PageItem<GiftDetailItemData> data, boolean isCache) {

                // Paging, appending and empty-list handling are left to onPageLoaded.
                GiftDetailFragment.this.onPageLoaded(data,isCache);
            }

            @Override
            public void onError(int code) {
                super.onError(code);

                GiftDetailFragment.this.showError(code);

            }

            @Override
            public void onFailure(PageItem<GiftDetailItemData> pageItem) {

                // A server-side failure only shows its message; the list and loading views are not
                // changed here.
                ToastUtils.show(pageItem.getMsg());

            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                GiftDetailFragment.this.showEmpty();
            }


        }, "giftlist");
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 8193 triggers a reload, and the request code is not checked. The event
        // lets GiftBoxFragment pick up the change.
        if (resultCode == 8193) {
            loadData();
            BusProvider.post(new GiftBoxChangeEvent());//刷新礼包箱
        }

    }



    @Override
    protected boolean showsTitleBar() {
        return true;

    }
}
