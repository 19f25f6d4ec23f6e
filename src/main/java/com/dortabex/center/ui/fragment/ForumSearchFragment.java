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
import com.dortabex.center.bean.CommunityForumEntity;
import com.dortabex.center.bean.PageItem;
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
import com.dortabex.center.ui.widget.SearchCommunityRegionItemView;
import com.dortabex.center.utils.AppInfoUtils;

import java.util.List;

/**
 * Lists the forum results for the current keyword as a paged tab of the search result screen. The
 * keyword comes first from the arguments and then from the shared search box, which loadData reads
 * before every request. The request is the same gameSearch POST the post and topic tabs send, with
 * the second value set to 2. Every returned row is tagged 2001 so that createView builds a
 * SearchCommunityRegionItemView. When the parent hands over the box again after a new search,
 * setSearchInput resets to page 1 and reloads, but only once initView has set viewReady.
 */
public class ForumSearchFragment extends BaseListFragment2{
    private EditText searchInput;
    /**
     * Set at the end of initView; until then setSearchInput just keeps the box reference without
     * loading anything.
     */
    private boolean viewReady;
    /**
     * Holds the term from the arguments until the first load, then the box text; rows highlight or
     * bind against this value.
     */
    private String keyword;
    private MultiTypeAdapter adapter;
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createListAdapter();
    }

    /**
     * The field is what bindItemProvider later sets the binder on, so this adapter must exist
     * before initView runs that step.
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

        // Refresh by pulling is disabled; reloads happen through setSearchInput and paging.
        super.setRefreshEnabled(false);

        bindItemProvider();

        viewReady = true;
    }

    private void bindItemProvider(){
        adapter.setItemListener(new ItemBinder(){
            @Override
            public View createHolder(int viewType, ViewGroup parent) {
                // 2001 is the only handled type, and every row gets it in onSuccess, so the null
                // return is never reached by these rows.
                switch (viewType){
                    case 2001:
                        return new SearchCommunityRegionItemView(getContext());
                }

                return null;
            }

            @Override
            public void bindType2001(ItemViewHolder viewHolder, CommonItemType itemType, int itemPosition) {
                ((SearchCommunityRegionItemView)viewHolder.itemView).bind((CommunityForumEntity)itemType, keyword);
            }
        });
    }

    public static ForumSearchFragment newInstance(){
        ForumSearchFragment fragment = new ForumSearchFragment();
        return fragment;
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Box text is taken as typed, spaces included, on first-page loads only, so later pages
        // keep the keyword of the search they continue; a missing box keeps the argument keyword.
        if(searchInput != null && page == 1){
            keyword = searchInput.getText().toString();
        }
        String zyId = PreferenceHelper.getInstance().getString("key_account_name","");
        // The stored account name is run through StringUtils.decode before it goes into the
        // request.
        zyId = StringUtils.decode(zyId);

        HttpRequest.RequestParamsBuilder build = new HttpRequest.RequestParamsBuilder()
                .addCommonParams()
                .add(zyId)
                .add(2)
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
                .build().execute(new ResponseCallback<PageItem<CommunityForumEntity>>(){

            @Override
            public void onSuccess(PageItem<CommunityForumEntity> pageTopic,boolean isLoadMore) {
                Log.d("SearchResult-onSuccess","onSuccess");
                Log.d("SearchResult-onSuccess",""+new Gson().toJson(pageTopic));

                List<CommunityForumEntity> list = pageTopic.getData().getRows();
                // Rows must carry 2001 before onPageLoaded, or createView would find no view for
                // them.
                for(CommunityForumEntity post:list){
                    post.setRecItemType(2001);
                }

                onPageLoaded(pageTopic,isLoadMore);
            }

            @Override
            public void onFailure(PageItem<CommunityForumEntity> pageTopic) {
                Log.d("SearchResult-onFailed","onFailed");
                // Shows the server message as a short toast; a missing message is shown as null
                // because of the string concatenation.
                Toast.makeText(getContext(),""+pageTopic.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                Log.d("SearchResult-onEmpty","onEmpty");
                // After the base handling, the empty view replaces the list.
                showEmpty();
            }

            @Override
            public void onError(int errorType) {
                super.onError(errorType);
                Log.d("SearchResult-onError","onError"+errorType);
                // The error view receives the same errorType the base class got.
                showError(errorType);
            }

            @Override
            public void onResponse(String response, int requestCode) {
                super.onResponse(response, requestCode);
                Log.d("SearchResult-response","response");
                // Logs the raw body; the list itself is filled only in onSuccess.
                Log.d("SearchResult-response",""+response);
                StringUtils.decode(response);

            }
        }, "gameSearch");
    }

    /**
     * Example: a new search in the parent calls this after initView, so page becomes 1 and
     * loadData fetches the first page with the new text.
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
        return R.layout.search_result_forum_fragment;
    }
}
