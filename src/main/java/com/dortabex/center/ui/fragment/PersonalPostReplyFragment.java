/*
 * Shows one user's posts and replies as a paged list on top of BaseListFragment2. newInstance
 * stores the user id under "uid", readArguments reads it back, and initView turns off
 * pull-to-refresh and installs an item binder on the adapter that getAdapter built over the
 * inherited items list. Each loadData call fetches the current page of 20 rows from
 * "bbsUserPostReplyList". It tags every row with item type 2001 so the binder renders it as a
 * PersonalReplyPostItemView, then hands the page to onPageLoaded and calls finishLoading.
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
import com.dortabex.center.bean.PersonalPostReplyEntity;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.adapter2.ItemBinder;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.adapter2.MultiTypeAdapter;
import com.dortabex.center.ui.fragment.base.BaseListFragment2;
import com.dortabex.center.ui.widget.PersonalReplyPostItemView;
import com.dortabex.center.utils.LogUtils;

public class PersonalPostReplyFragment extends BaseListFragment2 {
    private MultiTypeAdapter adapter;
    private String userId;

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return createAdapter();
    }

    /**
     * The adapter is kept in a field because bindAdapter needs it later. getAdapter must therefore
     * run before initView reaches bindAdapter, or the field is still null.
     */
    protected MultiTypeAdapter createAdapter() {
        adapter = new MultiTypeAdapter(getContext(), items);
        return adapter;
    }


    @Override
    public void readArguments() {
        userId = getArguments().getString("uid");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.personal_post_fragment;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // With pull-to-refresh off, rows arrive only through loadData.
        setRefreshEnabled(false);
        bindAdapter();
    }

    private void bindAdapter() {
        adapter.setItemListener(new ItemBinder() {
            @Override
            public View createHolder(int itemType, ViewGroup parent) {
                // Only type 2001 gets a view. loadPosts stamps that type on every row it receives,
                // so no other type is expected, and any other type returns null.
                if (itemType == 2001) {
                    return new PersonalReplyPostItemView(PersonalPostReplyFragment.this.getContext());
                }
                return null;
            }

            @Override
            public void bindType2001(ItemViewHolder h, CommonItemType o, int position) {
                // The cast holds because only PersonalPostReplyEntity rows are stamped 2001.
                PersonalReplyPostItemView view = (PersonalReplyPostItemView) h.itemView;
                view.setData((PersonalPostReplyEntity) o);
            }
        });
    }

    public static PersonalPostReplyFragment newInstance(String uid) {
        PersonalPostReplyFragment fragment = new PersonalPostReplyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("uid", uid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadPosts();
    }

    private void loadPosts() {
        // The account name is stored encoded, so it is decoded before it is sent.
        String name = StringUtils.decode(PreferenceHelper.getInstance().getString(
                "key_account_name", ""));
        // Parameters are added by position, not by key, so the order matters: after the common
        // ones come the account name, the viewed user's id, the inherited page number and a page
        // size of 20.
        RequestParamsBuilder params = new RequestParamsBuilder()
                .addCommonParams()
                .add(name)
                .add(userId)
                .add(page)
                .add(20);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsUserPostReplyList", params);
        new RequestBuilder()
                .setUrl(url)
                .setUseCache(false)
                .setForceRefresh(true)
                .build()
                .execute(new ResponseCallback<PageItem<PersonalPostReplyEntity>>() {
                    @Override
                    public void onSuccess(PageItem<PersonalPostReplyEntity> d, boolean showToast) {
                        // Rows are tagged before onPageLoaded so that the adapter dispatches each
                        // of them to bindType2001.
                        for (PersonalPostReplyEntity entity : d.getData().getRows()) {
                            entity.setRecItemType(2001);
                        }
                        PersonalPostReplyFragment.this.onPageLoaded(d, showToast);
                        LogUtils.log("getPost-log", new Gson().toJson(d));
                        PersonalPostReplyFragment.this.finishLoading();
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        // This error path ends the loading state just as the success path does.
                        PersonalPostReplyFragment.this.finishLoading();
                    }

                    @Override
                    public void onError(int code) {
                        super.onError(code);
                    }

                    @Override
                    public void onFailure(PageItem<PersonalPostReplyEntity> item) {

                    }

                    @Override
                    public void onError(String error, int code) {
                        super.onError(error, code);
                        // Appending "" turns a null decode result into the text "null" before
                        // logging.
                        LogUtils.log("getPostxxx-log", StringUtils.decode(error) + "");
                    }
                }, "BBSUSERPOSTREPLYLIST");
    }
}
