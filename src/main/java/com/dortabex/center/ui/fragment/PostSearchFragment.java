/*
 * Lists the post results for the current keyword, page by page, as one tab of the search result
 * screen. The keyword starts from the arguments and is read again from the shared search box on
 * every first-page load. loadData sends a gameSearch POST carrying the account name, the fixed
 * values 3 and 20, the current page, the app version and the keyword. Each returned row is stamped
 * with item type 2001 so the binder builds a PostClassifyItemView for it. setSearchInput stores the
 * box and, once initView has run, restarts the list from page 1.
 */
package com.dortabex.center.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.PostItemEntity;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.adapter2.ItemBinder;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.adapter2.MultiTypeAdapter;
import com.dortabex.center.ui.fragment.base.BaseListFragment2;
import com.dortabex.center.ui.widget.PostClassifyItemView;
import com.dortabex.center.utils.AppInfoUtils;

import java.util.List;

public class PostSearchFragment extends BaseListFragment2{
    private EditText searchInput;
    /**
     * Stays false until initView finishes, so the setSearchInput call made while the parent builds
     * its tabs only stores the box and does not load.
     */
    private boolean viewReady;
    private String keyword;
    private MultiTypeAdapter adapter;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createListAdapter();
    }

    /**
     * Kept in a field because bindItemProvider attaches its binder to this same adapter during
     * initView.
     */
    protected MultiTypeAdapter createListAdapter() {
        adapter = new MultiTypeAdapter(getContext(), items);
        adapter.setFooterEnabled(false);
        return adapter;
    }



    @Override
    public void readArguments() {
        Bundle b = getArguments();
        if (b != null) {
            keyword = b.getString("searchKey");
        }
    }

    @Override
    public void initView(View mContentView) {
        super.initView(mContentView);

        // Pull-to-refresh is off; new loads come only from setSearchInput and the base class's
        // paging.
        super.setRefreshEnabled(false);

        bindItemProvider();

        viewReady = true;
    }

    private void bindItemProvider(){
        // Only view type 2001 gets a view; loadData stamps every row with 2001, so no row falls
        // through to the null return.
        adapter.setItemListener(new ItemBinder(){
            @Override
            public View createHolder(int viewType, ViewGroup parent) {
                switch (viewType){
                    case 2001:
                        return new PostClassifyItemView(getActivity());
                }

                return null;
            }

            @Override
            public void bindType2001(ItemViewHolder viewHolder, CommonItemType itemType, int itemPosition) {
                ((PostClassifyItemView)viewHolder.itemView).bind((PostItemEntity)itemType, null, keyword);
            }
        });
    }

    public static PostSearchFragment newInstance(){
        PostSearchFragment fragment = new PostSearchFragment();
        return fragment;
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Uses the box text untrimmed, unlike the parent's trimmed key, on first-page loads only,
        // so later pages keep the keyword of the search they continue; with no box set, the
        // keyword from the arguments is kept.
        if(searchInput != null && page == 1){
            keyword = searchInput.getText().toString();
        }
        // Account name from preferences, empty when unset, passed through StringUtils.decode
        // before it is sent.
        String zyId = PreferenceHelper.getInstance().getString("key_account_name","");
        zyId = StringUtils.decode(zyId);

        // The forum and topic pages build the same list; they differ only in the second value,
        // which is 2 and 1 there against 3 here.
        HttpRequest.RequestParamsBuilder build = new HttpRequest.RequestParamsBuilder()
                .addCommonParams()
                .add(zyId)
                .add(3)
                .add(20)
                .add(page)
                .add(AppInfoUtils.getVersionName(ZApplication.getAppContext()))
                .add(keyword);
        String url3 = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "gameSearch", build);

        new HttpRequest.RequestBuilder()
                .setTag(cacheKey(new String[]{RequestUrlBuilder.buildCacheKey("gameSearch", "search", "game")}))
                .setUrl(url3)
                .setUseCache(false)
                .setPost(true)
                .build().execute(new ResponseCallback<PageItem<PostItemEntity>>(){

            @Override
            public void onSuccess(PageItem<PostItemEntity> pageTopic,boolean isLoadMore) {
                Log.d("SearchResult-onSuccess","onSuccess");
                Log.d("SearchResult-onSuccess",""+new Gson().toJson(pageTopic));
                List<PostItemEntity> list = pageTopic.getData().getRows();
                for(PostItemEntity post:list){
                    // Stamped before onPageLoaded so the adapter sees type 2001 and createView
                    // matches it.
                    post.setRecItemType(2001);
                }
                onPageLoaded(pageTopic,isLoadMore);
            }

            @Override
            public void onFailure(PageItem<PostItemEntity> pageTopic) {
                Log.d("SearchResult-onFailed","onFailed");
                // Concatenating with the empty string shows the text null when the server sends no
                // message.
                Toast.makeText(getContext(),""+pageTopic.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                Log.d("SearchResult-onEmpty","onEmpty");
                showEmpty();
            }

            @Override
            public void onError(int errorType) {
                super.onError(errorType);
                Log.d("SearchResult-onError","onError"+errorType);
                showError(errorType);
            }

            @Override
            public void onResponse(String response, int requestCode) {
                super.onResponse(response, requestCode);
                // Only logs the decoded body; the list is filled in onSuccess.
                String utf8 = StringUtils.decode(response);
                Log.d("SearchResult-response","response");
                Log.d("SearchResult-response",""+utf8);
            }
        }, "gameSearch");
    }

    /**
     * For example, after a second search the parent calls this: page drops back to 1 and
     * loadData reads the new box text.
     */
    public void setSearchInput(EditText searchInput){
        this.searchInput = searchInput;
        if(viewReady){
            page = 1;
            loadData();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_result_post_fragment;
    }
}
