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
import com.dortabex.center.bean.CommunityTopicListBean;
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
import com.dortabex.center.ui.widget.SearchRegionTopicView;
import com.dortabex.center.utils.AppInfoUtils;

import java.util.List;

/**
 * Lists the topic results for the current keyword as a paged tab of the search result screen.
 * loadData reads the keyword from the shared search box when one is set, falling back to the
 * argument, and sends the shared gameSearch POST with the second value set to 1. On success each
 * row is tagged 2001 and its title is filled from the topic name before the rows reach the list. A
 * SearchRegionTopicView is then built and bound per row. setSearchInput triggers a fresh
 * first-page load, but only after initView has finished.
 */
public class TopicSearchFragment extends BaseListFragment2{
    private EditText searchInput;
    /**
     * Guards setSearchInput: during the parent's tab setup the view does not exist yet, so the
     * call only stores the box.
     */
    private boolean viewReady;
    /**
     * From the arguments until the first load, then the box text; passed to every bound row.
     */
    private String keyword;
    private MultiTypeAdapter adapter;
    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createListAdapter();
    }

    /**
     * Stored so that bindItemProvider, run from initView, can give this adapter its item binder.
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

        // No pull-to-refresh; the list changes only through setSearchInput and the base class's
        // paging.
        super.setRefreshEnabled(false);

        bindItemProvider();

        viewReady = true;
    }

    private void bindItemProvider(){
        adapter.setItemListener(new ItemBinder(){
            @Override
            public View createHolder(int viewType, ViewGroup parent) {
                // Only 2001 maps to a view, and every loaded row is given 2001, so rows never get
                // the null view.
                switch (viewType){
                    case 2001:
                        return new SearchRegionTopicView(getContext());
                }

                return null;
            }

            @Override
            public void bindType2001(ItemViewHolder viewHolder, CommonItemType itemType, int itemPosition) {
                ((SearchRegionTopicView)viewHolder.itemView).bind((CommunityTopicListBean)itemType, 1, keyword);
            }
        });
    }

    public static TopicSearchFragment newInstance(){
        TopicSearchFragment fragment = new TopicSearchFragment();
        return fragment;
    }

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Reads the box untrimmed on first-page loads only, so later pages keep the keyword of the
        // search they continue.
        if(searchInput != null && page == 1){
            keyword = searchInput.getText().toString();
        }
        String zyId = PreferenceHelper.getInstance().getString("key_account_name","");
        // The preference value, empty if absent, is decoded with StringUtils.decode before
        // sending.
        zyId = StringUtils.decode(zyId);

        HttpRequest.RequestParamsBuilder build = new HttpRequest.RequestParamsBuilder()
                .addCommonParams()
                .add(zyId)
                .add(1)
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
                .build().execute(new ResponseCallback<PageItem<CommunityTopicListBean>>(){

            @Override
            public void onSuccess(PageItem<CommunityTopicListBean> pageTopic,boolean isLoadMore) {
                Log.d("SearchResult-onSuccess","onSuccess");
                Log.d("SearchResult-onSuccess",""+new Gson().toJson(pageTopic));
                List<CommunityTopicListBean> list = pageTopic.getData().getRows();
                for(int i=0;i<list.size();i++){
                    CommunityTopicListBean bean = list.get(i);
                    // Tags each row 2001 for createView and copies topicName into title before
                    // onPageLoaded hands the rows to the list.
                    bean.setRecItemType(2001);
                    bean.setTitle(bean.getTopicName());
                }
                onPageLoaded(pageTopic,isLoadMore);
            }

            @Override
            public void onFailure(PageItem<CommunityTopicListBean> pageTopic) {
                Log.d("SearchResult-onFailed","onFailed");
                // Shows the server message as a toast, or the text null when there is none.
                Toast.makeText(getContext(),""+pageTopic.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                Log.d("SearchResult-onEmpty","onEmpty");
                // Shows the empty view once the base class has handled the empty result.
                showEmpty();
            }

            @Override
            public void onError(int errorType) {
                super.onError(errorType);
                Log.d("SearchResult-onError","onError"+errorType);
                // Shows the error view for the same errorType passed to the base class.
                showError(errorType);
            }

            @Override
            public void onResponse(String response, int requestCode) {
                super.onResponse(response, requestCode);
                Log.d("SearchResult-response","response");
                // Logs the decoded body only; rows reach the list through onSuccess.
                Log.d("SearchResult-response",""+StringUtils.decode(response));
            }
        }, "gameSearch");
    }

    /**
     * Called by the parent after each search; once viewReady is set it resets page to 1 and
     * reloads with the box's new text.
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
        return R.layout.search_region_topic_fragment;
    }
}
