/*
 * Lists customer service entries for a numeric type set from outside, as a refreshable list
 * without load more. setType stores the type and reloads immediately only once the view is set up,
 * as tracked by initialized. loadData sends the type, page and a page size of 13 to
 * "customerCenter". It tags each returned row 2001 and passes the page to onPageLoaded. The
 * adapter's binder inflates a CustomerServiceCenterItem for 2001 and hands it the bean.
 */
package com.dortabex.center.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.CustomerServiceCenterBean;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.ui.adapter2.ItemBinder;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.adapter2.MultiTypeAdapter;
import com.dortabex.center.ui.fragment.base.BaseListFragment2;
import com.dortabex.center.ui.widget.CustomerServiceCenterItem;
import com.dortabex.center.utils.ToastUtils;

import java.util.List;

public class CustomerServiceCenterFragment extends BaseListFragment2 {

    /**
     * Stays 0 until setType is called, and is sent with every request.
     */
    private int type;
    /**
     * Assigned in newAdapter. initListeners dereferences it, so it must exist by the time
     * initView runs.
     */
    private MultiTypeAdapter adapter;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    protected MultiTypeAdapter newAdapter() {
        adapter = new MultiTypeAdapter(getContext(), items);
        return adapter;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // Only the first page is shown, because load more is off.
        setLoadMoreEnabled(false);
        initListeners();
        // Set last, so that a setType call made before this point only stores the type for the
        // next loadData.
        initialized = true;
    }

    private boolean initialized;

    private void initListeners() {
        adapter.setItemListener(new ItemBinder() {
            @Override
            public View createHolder(int viewType, ViewGroup parent) {
                // Only tag 2001 is handled, and any other view type gets null.
                switch (viewType) {
                    // customer service row
                    case 2001:
                        return new CustomerServiceCenterItem(getContext());
                }
                return null;
            }

            @Override
            public void bindType2001(ItemViewHolder holder, CommonItemType item, int position) {
                CustomerServiceCenterItem csci = (CustomerServiceCenterItem) holder.itemView;
                // A null item leaves the row view as it was.
                if (item != null) {
                    CustomerServiceCenterBean bean = (CustomerServiceCenterBean) item;
                    csci.setData(bean);
                }
            }
        });
    }

    public static CustomerServiceCenterFragment newInstance() {
        return new CustomerServiceCenterFragment();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Parameter order is the defaults, type, page, then 13.
        RequestParamsBuilder builder = new RequestParamsBuilder()
                .addCommonParams()
                .add(type)
                .add(page)
                .add(13);
        String url = RequestUrlBuilder.build(
                UrlConfig.getPubUrl(),
                "customerCenter",
                builder);
        new RequestBuilder()
                .setUrl(url)
                .setForceRefresh(false)
                .setShowLoading(true)
                .build()
                .execute(new ResponseCallback<PageItem<CustomerServiceCenterBean>>() {
                    @Override
                    public void onSuccess(PageItem<CustomerServiceCenterBean> entity, boolean fromCache) {
                        List<CustomerServiceCenterBean> list = entity.getData().getRows();
                        if (list != null) {
                            for (CustomerServiceCenterBean bean : list) {
                                // Rows are tagged before onPageLoaded adds them, so that the
                                // binder inflates the item view for each row.
                                bean.setRecItemType(2001);
                            }
                        }
                        onPageLoaded(entity, fromCache);
                    }

                    @Override
                    public void onFailure(PageItem<CustomerServiceCenterBean> entity) {
                        ToastUtils.show(entity.getMsg());
                    }

                    @Override
                    public void onEmpty() {
                        // Empty and error cases are left entirely to the ResponseCallback
                        // defaults.
                        super.onEmpty();
                    }

                    @Override
                    public void onError(int code) {
                        super.onError(code);
                    }
                }, "customerCenter");
    }

    /**
     * Example: setType(2) before initView only stores 2. The same call afterwards stores 2
     * and requests again with the current page.
     */
    public void setType(int type) {
        this.type = type;
        if (initialized) {
            loadData();
        }
    }

    @Override
    public void readArguments() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.customer_service_center_type_fragment;
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }
}
