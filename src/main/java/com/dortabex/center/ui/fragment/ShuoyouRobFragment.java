/*
 * Shows one paged list of ShuoyouDetail items, fetched from the "contentsubject" endpoint with
 * pull-to-refresh enabled. The base list fragment obtains the adapter through createAdapter.
 * initView then attaches an ItemBinder to that adapter, so the adapter must exist by then. Each
 * loadData call sends the base class's current page number in a fixed sequence of positional
 * parameters, and hands the parsed page to onPageLoaded.
 */
package com.dortabex.center.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.ShuoyouDetail;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.ui.adapter2.ItemBinder;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.adapter2.MultiTypeAdapter;
import com.dortabex.center.ui.fragment.base.BaseListFragment2;
import com.dortabex.center.ui.widget.ShuoYouItemView;
import com.dortabex.center.utils.AppInfoUtils;
import com.dortabex.center.utils.ToastUtils;

public class ShuoyouRobFragment extends BaseListFragment2 {
    /**
     * Assigned only in createAdapter; setupAdapterListener uses it without a null check.
     */
    private MultiTypeAdapter adapter;

    protected RecyclerView.Adapter onCreateAdapter() {
        return createAdapter();
    }

    protected MultiTypeAdapter createAdapter() {
        adapter = new MultiTypeAdapter(getContext(), items);
        return adapter;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setupAdapterListener();
    }

    private void setupAdapterListener() {
        adapter.setItemListener(new ItemBinder() {
            @Override
            public View createHolder(int type, ViewGroup parent) {
                View view = null;
                switch (type) {
                    // Only type 2001 gets a view, a ShuoYouItemView built with true. Any other
                    // type returns null.
                    case 2001:
                        view = new ShuoYouItemView(getContext(), true);
                        break;
                }
                return view;
            }

            @Override
            public void bindType2001(ItemViewHolder holder, CommonItemType itemType, int position) {
                ShuoYouItemView itemView = (ShuoYouItemView) holder.itemView;
                // Every bound item is cast to ShuoyouDetail, and position 0 is flagged so the
                // first row can differ.
                itemView.bind((ShuoyouDetail) itemType, position == 0);
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The parameters are positional and their order matters: empty string, 7, current page,
        // session, 0, empty string, channel. The category variant sends a category id in the first
        // slot instead.
        RequestParamsBuilder build = new RequestParamsBuilder().addCommonParams()
                .add("")
                .add(7)
                .add(page)
                .addExtraParams()
                .add(0)
                .add("")
                .add(AppInfoUtils.getChannel(getActivity()));
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "contentsubject", build);
        new RequestBuilder()
                .setHeaders(buildHeaders(new String[]{RequestUrlBuilder.buildCacheKey("contentsubject", "")}))
                .setShowLoading(false)
                .setAsync(true)
                .setTag(RequestUrlBuilder.buildCacheKey("contentsubject", ""))
                .setUrl(url).build().execute(new ResponseCallback<PageItem<ShuoyouDetail>>() {
            @Override
            public void onSuccess(PageItem<ShuoyouDetail> data, boolean isCache) {
                onPageLoaded(data, isCache);
            }


            @Override
            public void onFinish() {
                // Loading is hidden on finish, and again in onFailure, so it clears whichever path
                // runs.
                super.onFinish();
                finishLoading();
            }

            @Override
            public void onError(int code) {
                super.onError(code);
                showError(code);
            }

            @Override
            public void onFailure(PageItem<ShuoyouDetail> data) {
                finishLoading();
                // Failure shows the message the server returned inside the page object.
                ToastUtils.show(data.getMsg());
            }
        }, "contentsubject");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shuoyou_rob;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }
}
