/*
 * Lists the users that match a search keyword, one page per "gameSearch" request, using
 * BasePageFragment's paging. Each returned user is tagged with view type 2001, so the adapter's
 * single binder case builds a CommunityUserItemView, and the page is then handed to onPageLoaded.
 * The keyword comes from the "searchKey" argument or, once setSearchInput is called, from the
 * trimmed text of the host's field. setSearchInput restarts at page 1 when the view already
 * exists.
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
import com.dortabex.center.bean.CommunityUserEntity;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.common.widget.MultiStateView;
import com.dortabex.center.ui.adapter2.ItemBinder;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.adapter2.MultiTypeAdapter;
import com.dortabex.center.ui.fragment.base.BasePageFragment;
import com.dortabex.center.ui.widget.CommunityUserItemView;
import com.dortabex.center.utils.AppInfoUtils;

public class SearchResultUserFragment extends BasePageFragment {

    /**
     * loadData never reads the field. The keyword changes only in readArguments and
     * setSearchInput.
     */
    private String searchKeyword;
    private MultiTypeAdapter resultAdapter;
    /**
     * Put in the content state as soon as the view is set up, before any request answers.
     */
    private MultiStateView stateView;
    /**
     * Set at the end of initView. Before that, setSearchInput only stores the field and its text.
     */
    private boolean viewCreated;
    private EditText searchInput;

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createUserAdapter();
    }

    protected MultiTypeAdapter createUserAdapter() {
        resultAdapter = new MultiTypeAdapter(getContext(), items);
        // Load-more is turned off on the adapter itself. Paging goes through page in the
        // request and onPageLoaded.
        resultAdapter.setLoadMoreEnabled(false);
        return resultAdapter;
    }

    @Override
    public void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            searchKeyword = bundle.getString("searchKey");
        }
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        setRefreshEnabled(false);
        setItemFactory();
        stateView = findView(R.id.stateView);
        stateView.setViewState(MultiStateView.VIEW_STATE_CONTENT);
        viewCreated = true;
    }

    private void setItemFactory() {
        resultAdapter.setItemListener(new ItemBinder() {
            @Override
            public View createHolder(int viewType, ViewGroup parent) {

                switch (viewType) {
                    case 2001:
                        // Here 2001 means a user row. In SearchResultAllFragment's adapter the
                        // same number is a section title.
                        return new CommunityUserItemView(getContext());

                }
                return null;
            }

            @Override
            public void bindType2001(ItemViewHolder holder, CommonItemType item, int position) {
                CommunityUserItemView itemView = (CommunityUserItemView) holder.itemView;
                itemView.bind(((CommunityUserEntity) item), searchKeyword);
            }
        });
    }

    public static SearchResultUserFragment newInstance() {
        return new SearchResultUserFragment();
    }

    @Override
    protected void loadData() {
        super.loadData();

        // The keyword taken in setSearchInput, when present, replaces the "searchKey" argument.
        // page is sent, so the same keyword returns different pages.

        String account = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));

        // The values follow the same order as the combined search: account, three numbers, app
        // version, keyword. Here the third number is the current page, so each page produces a
        // different request.
        RequestParamsBuilder builder = new RequestParamsBuilder()
                .addCommonParams()
                .add(account)
                .add(4)
                .add(20)
                .add(page)
                .add(AppInfoUtils.getVersion(ZApplication.getAppContext()))
                .add(searchKeyword);

        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "gameSearch", builder);
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder
                .setHeaders(buildHeaders(new String[]{RequestUrlBuilder.buildCacheKey("gameSearch", "search", "game")}))
                .setUrl(url)
                .setRetry(false)
                .setUseCache(true)
                .build()
                .execute(new ResponseCallback<PageItem<CommunityUserEntity>>() {
            @Override
            public void onSuccess(PageItem<CommunityUserEntity> data, boolean isFromCache) {

                Log.d("SearchResult-onSuccess", "onSuccess");
                Log.d("SearchResult-onSuccess", "" + new Gson().toJson(data));
                // Every row is stamped 2001 before onPageLoaded so the binder can build it.
                // isFromCache is passed through unchanged.
                for (CommunityUserEntity entity : data.getData().getRows()) {
                    entity.setRecItemType(2001);
                }
                onPageLoaded(data, isFromCache);

            }

            @Override
            public void onFailure(PageItem<CommunityUserEntity> data) {
                Log.d("SearchResult-onFailed", "onFailed");
                // A failure shows the server message in a toast and leaves the list as it was.
                Toast.makeText(getContext(), "" + data.getMsg(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                Log.d("SearchResult-onEmpty", "onEmpty");
                showEmpty();
            }

            @Override
            public void onError(int code) {
                super.onError(code);
                Log.d("SearchResult-onError", "onError" + code);
                showError(code);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Log.d("SearchResult-response", "response");
                Log.d("SearchResult-response", "" + response);

            }
        }, "gameSearch");
    }


    @Override
    protected boolean isPagingEnabled() {
        // Paging is on, matching the page value sent in loadData.
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_result_community_user_fragment;
    }


    /**
     * Once the view exists, this resets page to 1 and reloads from the first page with the
     * field's current text.
     */
    public void setSearchInput(EditText searchInput) {
        this.searchInput = searchInput;
        // A null field keeps the previous keyword. Example: a field holding " fps " sets the
        // keyword to "fps".
        if (searchInput != null) {
            searchKeyword = searchInput.getText().toString().trim();
        }
        if (viewCreated) {
            page = 1;
            loadData();
        }
    }

}
