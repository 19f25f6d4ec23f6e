/*
 * Shows the combined result page for one keyword. A single "gameSearch" request returns sections,
 * and loadData flattens them into one multi-type list of title rows, section rows and a bottom
 * spacer. setItemFactory maps each view type from 2001 to 2006 to a widget and binds it with the
 * keyword so the widgets can mark matches. The keyword comes from the "searchKey" argument, or
 * from the host's search field once setSearchInput supplies it, and setSearchInput reloads
 * straight away if initView has already run. Pull-to-refresh and paging are both off.
 */
package com.dortabex.center.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.SearchData;
import com.dortabex.center.bean.SearchObjectEntity;
import com.dortabex.center.bean.SearchResultAllEntity;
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
import com.dortabex.center.ui.fragment.base.BasePageFragment;
import com.dortabex.center.ui.widget.CommunityRegionItemView;
import com.dortabex.center.ui.widget.CommunityUserItemView;
import com.dortabex.center.ui.widget.PostClassifyItemView;
import com.dortabex.center.ui.widget.SearchRegionTopicView;
import com.dortabex.center.ui.widget.TitleItemView;
import com.dortabex.center.utils.AppInfoUtils;
import com.dortabex.center.utils.ToastUtils;

import java.util.List;

/**
 * 搜索所有
 */

public class SearchResultAllFragment extends BasePageFragment {


    /**
     * Set at the end of initView, after the binder is installed. setSearchInput reloads only when
     * it is true.
     */
    private boolean viewCreated;
    /**
     * Starts as the "searchKey" argument. loadData overwrites it with the untrimmed field text
     * whenever searchInput is set, and every bind call passes the current value.
     */
    private String searchKeyword;
    private EditText searchInput;

    private MultiTypeAdapter resultAdapter;


    @Override
    protected RecyclerView.Adapter createAdapter() {
        return createResultAdapter();
    }

    /**
     * Wraps the inherited items list, which loadData clears and refills in place. The adapter
     * shows those changes only after notifyDataSetChanged. setItemFactory needs resultAdapter to
     * have been assigned here first.
     */
    protected MultiTypeAdapter createResultAdapter() {
        resultAdapter = new MultiTypeAdapter(getContext(), items);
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
        viewCreated = true;
    }

    private void setItemFactory() {
        // A view type not listed in createHolder gets a null view.
        resultAdapter.setItemListener(new ItemBinder() {
            @Override
            public View createHolder(int viewType, ViewGroup parent) {
                switch (viewType) {
                    case 2001:
                        return new TitleItemView(getContext());
                    case 2002:
                        return new SearchRegionTopicView(getContext());
                    case 2003:
                        return new PostClassifyItemView(getActivity());
                    case 2004:
                        return new CommunityUserItemView(getContext());
                    case 2005:
                        return new CommunityRegionItemView(getActivity());
                    case 2006:
                        // 底部留白
                        TextView textView = new TextView(getActivity());
                        // The spacer's height comes from the px95 dimension. No bindType2006 is
                        // overridden, so nothing is bound into it.
                        textView.setHeight(getContext().getResources().getDimensionPixelSize(R.dimen.px95));
                        return textView;
                }
                return null;
            }

            @Override
            public void bindType2001(ItemViewHolder holder, CommonItemType item, int position) {
                ((TitleItemView) holder.itemView).setData((SearchResultAllEntity) item);
            }

            @Override
            public void bindType2002(ItemViewHolder holder, CommonItemType item, int position) {
                ((SearchRegionTopicView) holder.itemView).bind(((SearchResultAllEntity) item).getCommunityTopicListBean(), 1, searchKeyword);
            }

            @Override
            public void bindType2003(ItemViewHolder holder, CommonItemType item, int position) {
                ((PostClassifyItemView) holder.itemView).bind(((SearchResultAllEntity) item).getCommunityPostListEntity(),null,searchKeyword);
            }

            @Override
            public void bindType2004(ItemViewHolder holder, CommonItemType item, int position) {
                // Types 2004 and 2005 call the base binder first. They then pass the keyword
                // twice: once through setKeyWord and once in the bind call.
                super.bindType2004(holder, item, position);
                CommunityUserItemView itemView = (CommunityUserItemView) holder.itemView;
                itemView.setKeyWord(searchKeyword);
                itemView.bind(((SearchResultAllEntity) item).getCommunityUserEntity(),searchKeyword);
            }

            @Override
            public void bindType2005(ItemViewHolder holder, CommonItemType item, int position) {
                super.bindType2005(holder, item, position);
                CommunityRegionItemView itemView = (CommunityRegionItemView) holder.itemView;
                itemView.setKeyWord(searchKeyword);
                // A 2005 item carries the whole type-2 section object set in loadData, not a
                // single row.
                itemView.bindRegions(((SearchResultAllEntity) item).getEntity(),searchKeyword);
            }

        });
    }

    public static SearchResultAllFragment newInstance() {
        return new SearchResultAllFragment();
    }

    @Override
    protected void loadData() {
        super.loadData();
        // page is not sent. Each response that has a payload clears items and rebuilds the
        // whole list.
        if (searchInput != null) {
            // The field text is used untrimmed here, whereas SearchResultUserFragment trims it.
            searchKeyword = searchInput.getText().toString();
        }


        // Decodes the stored account name, or the empty default when none is stored.
        String account = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));

        // After the common parameters, the values go in a fixed order: account, three numeric
        // values, app version, then keyword.
        RequestParamsBuilder builder = new RequestParamsBuilder()
                .addCommonParams()
                .add(account)
                .add(0)
                .add(3)
                .add(0)
                .add(AppInfoUtils.getVersion(ZApplication.getAppContext()))
                .add(searchKeyword);

        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "gameSearch", builder);
        RequestBuilder requestBuilder = new RequestBuilder();
        // Retry is off and caching is on. isFromCache is not read, so cached and fresh results are
        // handled the same way.
        requestBuilder
                .setHeaders(buildHeaders(new String[]{RequestUrlBuilder.buildCacheKey("gameSearch", "search", "game")}))
                .setUrl(url)
                .setRetry(false)
                .setUseCache(true)
                .build()
                .execute(new ResponseCallback<BaseDataResult<SearchData>>() {
            @Override
            public void onSuccess(BaseDataResult<SearchData> data, boolean isFromCache) {

                Log.d("SearchResult-onSuccess", "onSuccess");
                Log.d("SearchResult-onSuccess", "" + new Gson().toJson(data));

                // showContent runs before the payload is checked. A null payload therefore leaves
                // the content state showing the previous items.
                showContent();

                SearchData result = data.getData();
                if (result != null) {

                    // Example: sections [type 2, type 1 with two rows] become a title (showLine
                    // false because r is 0), one 2005 item holding the type-2 section, a title
                    // (showLine true), two 2002 rows where the last one has showLine false, and
                    // then the footer.
                    items.clear();
                    List<SearchObjectEntity> results = result.getRows();
                    if (results != null && results.size() > 0) {

                        for (int r = 0; r < results.size(); r++) {
                            SearchObjectEntity entity = results.get(r);

                            List<SearchResultAllEntity> rows = entity.getRow();

                            // A type-2 section becomes one item holding the whole section, and it
                            // gets a title even when its row list is null.
                            if (entity.getType() == 2) {
                                SearchResultAllEntity titleEntity = new SearchResultAllEntity();
                                titleEntity.setRecItemType(2001);
                                titleEntity.setTitle(entity.getTitle());

                                titleEntity.setType(entity.getType());
                                titleEntity.setShowLine(r != 0);
                                items.add(titleEntity);

                                SearchResultAllEntity tempEntity = new SearchResultAllEntity();
                                tempEntity.setRecItemType(2005);
                                tempEntity.setType(entity.getType());
                                tempEntity.setEntity(entity);
                                items.add(tempEntity);
                            } else {
                                // Any other section with a null row list adds nothing, not even a
                                // title.
                                if (rows != null) {
                                    SearchResultAllEntity titleEntity = new SearchResultAllEntity();
                                    titleEntity.setRecItemType(2001);
                                    titleEntity.setTitle(entity.getTitle());

                                    titleEntity.setType(entity.getType());
                                    titleEntity.setShowLine(r != 0);

                                    items.add(titleEntity);
                                    // Each row is stamped with its section type. Types 1 and 3
                                    // turn off the divider on the last row, type 4 leaves showLine
                                    // as parsed, and rows of any other type keep the view type
                                    // they already had.
                                    for (int i = 0; i < rows.size(); i++) {
                                        SearchResultAllEntity row = rows.get(i);
                                        row.setType(entity.getType());
                                        if (entity.getType() == 1) {
                                            row.setRecItemType(2002);
                                            if (i == rows.size() - 1) {
                                                row.setShowLine(false);
                                            }
                                        }else if(entity.getType() == 3){
                                            row.setRecItemType(2003);
                                            if (i == rows.size() - 1) {
                                                row.setShowLine(false);
                                            }
                                        }else if(entity.getType() == 4){
                                            row.setRecItemType(2004);
                                        }
                                        items.add(row);
                                    }
                                }
                            }


                        }
                    } else {
                        // An empty row list shows the empty state, but items has already been
                        // cleared and the footer is still added afterwards.
                        showEmpty();
                    }

                    // The footer is appended for every non-null payload, so the rebuilt list ends
                    // with the spacer.
                    SearchResultAllEntity footer = new SearchResultAllEntity();
                    footer.setRecItemType(2006);
                    items.add(footer);

                    resultAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(BaseDataResult<SearchData> data) {
                Log.d("SearchResult-onFailed", "onFailed");
                ToastUtils.show(data.getMsg());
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
                showError(code);
                Log.d("SearchResult-onError", "onError" + code);
            }

            @Override
            public void onResponse(String response, int id) {
                super.onResponse(response, id);
                Log.d("SearchResult-response", "response");
                Log.d("SearchResult-response", "" + response);
                StringUtils.decode(response);
            }
        }, "gameSearch");

    }


    @Override
    protected boolean isPagingEnabled() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.search_result_all_fragment;
    }


    /**
     * The host passes its search field in. Once the view exists, this resets page to 1 and
     * reloads at once with the field's current text.
     */
    public void setSearchInput(EditText searchInput) {
        this.searchInput = searchInput;
        // Before the view exists, only the field is kept; its text is read by the next loadData.
        if (viewCreated) {
            page = 1;
            loadData();
        }
    }
}
