/*
 * Shows the gift list from "giftlist" with all four filter parameters empty, and marks gifts whose
 * package name matches an app installed on the device. On success, installedGifts is rebuilt by
 * filterInstalled and handed to GiftRobAdapter before the page goes to onPageLoaded. Install and
 * uninstall events reload the list, so the marks follow the device. The adapter reports loading
 * changes back through adapterListener.
 */
package com.dortabex.center.ui.fragment;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.GiftItemData;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.PackageInstallEvent;
import com.dortabex.center.business.otto.PackageUninstallEvent;
import com.dortabex.center.ui.adapter.GiftRobAdapter;
import com.dortabex.center.ui.fragment.base.BaseListFragment2;
import com.dortabex.center.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class GiftRobFragment extends BaseListFragment2 {

    /**
     * Rows of the latest response, used only as input for filterInstalled.
     */
    private List<GiftItemData> giftItems;
    /**
     * Gifts whose package is installed. It is cleared and refilled on every success, and this same
     * instance is given to the adapter.
     */
    private List<GiftItemData> installedGifts = new ArrayList<>(); //已安装的游戏礼包
    private GiftRobAdapter adapter;


    @Override
    protected RecyclerView.Adapter getAdapter() {
        return createAdapter();
    }

    protected GiftRobAdapter createAdapter() {
        adapter = new GiftRobAdapter(getContext(), items);
        return adapter;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        // Connects the adapter's loading callbacks to this fragment's loading state.
        adapter.setGiftRobListener(adapterListener);
    }

    @Override
    protected void loadData() {
        super.loadData();
        RequestParamsBuilder builderForSort = new RequestParamsBuilder()
                .addCommonParams()
                .addExtraParams()
                .add("")
                .add(20)
                .add(page)
                .add("");

        String mUrl = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "giftlist", builderForSort);

        // Since the filter parameters are fixed, the cache key and name are fixed. Caching is
        // disabled and force refresh is off.
        new RequestBuilder()
                .setCacheKey(cacheKey(new String[]{RequestUrlBuilder.buildCacheKey("giftlist", "")}))
                .setUseCache(false)
                .setForceRefresh(false)
                .setCacheKey(RequestUrlBuilder.buildCacheKey("giftlist", ""))
                .setUrl(mUrl)
                .build()
                .execute(new ResponseCallback<PageItem<GiftItemData>>() {

            @Override
            public void onSuccess(PageItem<GiftItemData> data, boolean isCache) {
                try {
                    if (adapter != null && page == 1) {
                        // Cleared with the first page so marks from an earlier load do not stay
                        // behind. The redraw shows unmarked rows until the new set arrives.
                        installedGifts.clear();
                        adapter.notifyDataSetChanged();
                    }
                    //循环遍历礼包游戏，把用户安装的游戏礼包放到安装列表中
                    giftItems = data.getData().getRows();
                    if (giftItems != null) {
                        // Matching runs before onPageLoaded, so the adapter already has the
                        // installed set when the new rows bind.
                        GiftRobFragment.this.filterInstalled(giftItems);
                        adapter.setInstalledGifts(installedGifts);
                    }
                    GiftRobFragment.this.onPageLoaded(data,isCache);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(PageItem<GiftItemData> pageItem) {

                // Loading is hidden on failure and on an empty result, since no page is loaded in
                // either case.
                GiftRobFragment.this.finishLoading();

                ToastUtils.show(pageItem.getMsg());
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                GiftRobFragment.this.finishLoading();
            }

            @Override
            public void onError(int code) {
                super.onError(code);
                GiftRobFragment.this.showError(code);

            }



        }, "giftlist");
    }

    /**
     * Compares each gift's package name with every installed package. Example: 30 gifts and 200
     * packages give 6000 comparisons. A gift is added once per match, and installed package names
     * are distinct, so at most once. When detached from an activity, it returns without changes.
     */
    private void filterInstalled(List<GiftItemData> items) {
        if (getActivity() == null) {
            return;
        }
        PackageManager pm = getActivity().getPackageManager();
        List<PackageInfo> packageInfoList = pm.getInstalledPackages(0);
        for (GiftItemData giftItem : items) {
            for (PackageInfo packageInfo : packageInfoList) {
                if (packageInfo.packageName.equals(giftItem.getPackname())) {
                    installedGifts.add(giftItem);
                }
            }
        }
    }

    /**
     * Lets the adapter drive the fragment's loading indicator through showLoading and finishLoading.
     */
    GiftRobAdapter.GiftRobListener adapterListener = new GiftRobAdapter.GiftRobListener() {
        @Override
        public void onLoadingChanged(boolean loading) {
            if (loading) {
                GiftRobFragment.this.showLoading();
            } else {
                GiftRobFragment.this.finishLoading();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapterListener != null){
            adapterListener = null;
        }
    }

    /**
     * 卸载监听事件
     */
    @Subscribe
    public void packageUninstall(PackageUninstallEvent event) {
        // Reloading after an uninstall recomputes installedGifts against the current package list.
        loadData();
    }

    /**
     * 安装监听事件
     */
    @Subscribe
    public void packageInstall(PackageInstallEvent event) {
        // The same full reload runs after an install.
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_gift_rob;
    }

}
