/*
 * Shows the user's saved gifts from "giftrec" for the stored account, 20 per page. Without an
 * account, the first load prompts login and opens the home page for a result; later loads only
 * show a message. The list reloads on any activity result, which GiftBagFragment forwards, and on
 * GiftBoxChangeEvent, which GiftDetailFragment posts after resultCode 8193.
 */
package com.dortabex.center.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.GiftDetail;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.GiftBoxChangeEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.adapter.GiftBoxAdapter;
import com.dortabex.center.ui.fragment.base.BaseListFragment2;
import com.dortabex.center.utils.ToastUtils;

/**
 * 我的礼包箱列表
 */

public class GiftBoxFragment extends BaseListFragment2 {

    private GiftBoxAdapter adapter;
    /**
     * This boxed Boolean is null until initView sets it, and loadData unboxes it, so loadData must
     * run after initView.
     */
    private Boolean loginPromptShown;

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return createAdapter();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        //首次加载时未登录则跳转登录
        loginPromptShown = true;
    }

    @Override
    protected void loadData() {
        super.loadData();
        String accountName = StringUtils.decode(PreferenceHelper.getInstance().getString(
                "key_account_name", ""));

        // Example without an account: the first load shows a toast, opens login and sets the flag
        // false. The returning result reloads, and if there is still no account, the branch below
        // shows a message. The login screen therefore opens at most once per view setup.
        if (TextUtils.isEmpty(accountName) && loginPromptShown) {
            ToastUtils.show(R.string.login_first);
            //跳转登录成功后重新加载页面
            LoginNavigator.openHomePageForResult(getActivity(), 4101);
            //未登录时第一次点击取消弹出登录提示
            loginPromptShown = false;
            return;
        }
        if (TextUtils.isEmpty(accountName) && !loginPromptShown){
            showEmpty(getContext().getResources().getString(R.string.login_first_tosavebox));
            return;
        }

        // Parameter order: base, extra, account name, page size 20, page, then an empty field.
        RequestParamsBuilder builderForSort = new RequestParamsBuilder()
                .addCommonParams()
                .addExtraParams()
                .add(accountName)
                .add(20)
                .add(page)
                .add("");

        String mUrl = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "giftrec", builderForSort);
        // The cache key combines "giftrec", a fixed string and the full URL. Caching is disabled
        // anyway.
        String mUrlFinish = RequestUrlBuilder.buildCacheKey("giftrec", "16843169", mUrl);
        new RequestBuilder()
                .setCacheKey(cacheKey(new String[]{mUrlFinish}))
                .setUrl(mUrl)
                .setUseCache(false)
                .build()
                .execute(new ResponseCallback<PageItem<GiftDetail>>() {

            @Override
            public void onSuccess(PageItem<GiftDetail> data, boolean isCache) {
                GiftBoxFragment.this.onPageLoaded(data, isCache);
            }

            @Override
            public void onFailure(PageItem<GiftDetail> pageItem) {
                ToastUtils.show(pageItem.getMsg());
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                // An empty response shows the empty view.
                GiftBoxFragment.this.showEmpty();
            }

            @Override
            public void onError(int code) {
                super.onError(code);
                GiftBoxFragment.this.showError(code);

            }
        }, "giftrec");
    }

    protected GiftBoxAdapter createAdapter() {
        adapter = new GiftBoxAdapter(getContext(), items);
        return adapter;
    }

    @Override
    protected boolean isRefreshEnabled() {
        // Turns on refresh for this list.
        return true;
    }

    /**
     * 礼包箱变化时刷新列表
     */
    @Subscribe
    public void refreshList(GiftBoxChangeEvent event) {
        // Reloads only once the adapter exists, that is, after the list has been set up.
        if (event != null && adapter != null) {
            loadData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every result, whatever the request or result code, so a completed login takes
        // effect.
        loadData();
    }
}
