/*
 * Shows a paged list of posts for the user whose id is passed to newInstance. newInstance stores
 * that id in the arguments and readArguments reads it back into uid. loadData calls requestPosts,
 * which asks bbsUserPostList for one page of 20 rows for that uid. On success every row is tagged
 * with item type 2001, so the binder set up in bindAdapterCallbacks inflates a
 * PersonalPostItemView for it. The tagged page is then handed to the base class through
 * onPageLoaded. Because bindAdapterCallbacks dereferences adapter, createAdapter must have run
 * before initView reaches that call.
 */
package com.dortabex.center.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.PersonalEntity;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.fragment.base.BaseListFragment2;
import com.dortabex.center.ui.adapter2.ItemBinder;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.adapter2.MultiTypeAdapter;
import com.dortabex.center.ui.widget.PersonalPostItemView;
import com.dortabex.center.utils.LogUtils;

public class PersonalPostFragment extends BaseListFragment2 {

    //用户的id
    private String uid;

    //帖子的adapter
    private MultiTypeAdapter adapter;

    @Override
    public void readArguments() {
        // uid is filled only from the Bundle written by newInstance; a fragment created without
        // arguments has getArguments() return null, and this line would then throw.
        uid = getArguments().getString("uid");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.personal_post_fragment;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newPostAdapter();
    }

    protected MultiTypeAdapter newPostAdapter() {
        // The adapter is given the base class's items, so the rows the base class puts into
        // that list are exactly what the adapter displays.
        adapter = new MultiTypeAdapter(getContext(), items);
        return adapter;
    }

    @Override
    public void initView(View fragmentRoot) {
        super.initView(fragmentRoot);
        //顶部刷新效果的去掉
        setRefreshEnabled(false);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // This runs after super.initView, when adapter has already been set by
        // newPostAdapter; earlier it would be null.
        bindAdapterCallbacks();
    }

    /**
     * 绑定适配器
     */
    private void bindAdapterCallbacks() {
        adapter.setItemListener(new ItemBinder() {
            @Override
            public View createHolder(int viewType, ViewGroup parent) {
                // Only view type 2001 gets a view, and every other type returns null, which is why
                // requestPosts tags every row it receives with 2001.
                switch (viewType) {
                    //帖子条目的类型
                    case 2001:
                        return new PersonalPostItemView(getContext());
                }
                return null;
            }


            @Override
            public void bindType2001(ItemViewHolder holder, CommonItemType data, int position) {
                // Both casts rely on each row being a PersonalEntity tagged 2001, so its holder
                // was built from a PersonalPostItemView in inflateLayout.
                PersonalEntity entity = (PersonalEntity) data;
                PersonalPostItemView itemView = (PersonalPostItemView) holder.itemView;
                itemView.setData(entity);
            }
        });
    }

    public static PersonalPostFragment newInstance(String uid) {
        PersonalPostFragment fragment = new PersonalPostFragment();
        Bundle bundle = new Bundle();
        // The key "uid" must match the key that readArguments reads.
        bundle.putString("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadData() {
        super.loadData();
        requestPosts();
    }

    /**
     * 帖子的请求
     */

    private void requestPosts() {
        //登录的用户名
        String userId = PreferenceHelper.getInstance().getString("key_account_name", "");
        // The stored account name defaults to an empty string when none is saved, and is passed
        // through StringUtils.decode before it is sent.
        userId = StringUtils.decode(userId);
        // Values are added in a fixed order after the common params: the logged-in account, the
        // viewed uid, the current page, and a page size of 20.
        RequestParamsBuilder paramsBuilder = new RequestParamsBuilder().addCommonParams().add(userId)
                .add(uid).add(page).add(20);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsUserPostList", paramsBuilder);
        // With setUseCache(false) the list always comes from the network, while setSaveCache(true)
        // still writes the response to the cache.
        new RequestBuilder()
                .setUrl(url)
                .setUseCache(false).setSaveCache(true)
                .build()
                .execute(new ResponseCallback<PageItem<PersonalEntity>>() {
                    @Override
                    public void onSuccess(PageItem<PersonalEntity> data, boolean cache) {
                        // Rows are tagged before onPageLoaded so they reach items with the only
                        // view type inflateLayout can build.
                        for (PersonalEntity postItem : data.getData().getRows()) {
                            postItem.setRecItemType(2001);
                        }
                        onPageLoaded(data, cache);
                        LogUtils.log("getPost-log", new Gson().toJson(data));
                        finishLoading();
                    }

                    @Override
                    public void onEmpty() {
                        super.onEmpty();
                        // An empty answer shows the base class's empty view instead of a list.
                        showEmpty();
                    }

                    @Override
                    public void onError(int err) {
                        super.onError(err);
                    }

                    @Override
                    public void onFailure(PageItem<PersonalEntity> data) {
                    }

                    @Override
                    public void onResponse(String src, int err) {
                        super.onResponse(src, err);
                        // The raw response text is decoded first, and only the decoded text is
                        // logged.
                        String msg = StringUtils.decode(src);
                        LogUtils.log("getPost-log", "" + msg);
                    }

                }, "bbsUserPostList");
    }
}
