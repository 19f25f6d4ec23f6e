/*
 * Runs the search screen: a text field, a list of saved history and hot search keys, and a panel
 * of suggested game names that replaces the default panel while the field holds two or more
 * characters. Each edit past one character asks the "association" endpoint for suggestions and
 * rebuilds the suggestion rows, and each row opens a search page for its game name. Submitting
 * with the search button or the IME done action trims the text, records it in statistics and
 * history, and opens a search page. The history adapter is built in createAdapter and is also
 * given the search field, the hot keys and the key bean. Some fixed keywords skip the request and
 * instead toggle debug flags or views, including a tag list kept by LogTagManager.
 */
package com.dortabex.center.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.AssociationBean;
import com.dortabex.center.bean.BaseRowResult;
import com.dortabex.center.bean.LogTagEntity;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.SearchTag;
import com.dortabex.center.bean.SearchkeyBean;
import com.dortabex.center.business.activate.LogTagManager;
import com.dortabex.center.business.activate.SearchHistoryManager;
import com.dortabex.center.business.activate.SearchStatistics;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.CommonEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.ui.adapter.LogTagAdapter;
import com.dortabex.center.ui.adapter.SearchHistoryAdapter;
import com.dortabex.center.ui.fragment.base.BaseRecyclerFragment;
import com.dortabex.center.ui.inject.DebugInjector;
import com.dortabex.center.ui.widget.SearchRegionTopicView;
import com.dortabex.center.ui.widget.WrapContentLinearLayoutManager;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页
 */

public class SearchFragment extends BaseRecyclerFragment implements View.OnClickListener {

    /**
     * Assigned only in createAdapter. initView checks it for null before handing it the search
     * field, but onResume, loadData and the request callbacks use it without a check.
     */
    private SearchHistoryAdapter historyAdapter;
    /**
     * Read from the "position" argument. It stays 0 when there is no bundle, and Bundle.getInt
     * also gives 0 when the key is missing. It is passed to the history adapter and to
     * openSearchPage on submit.
     */
    private int position;

    private EditText logEdit;
    /**
     * Its visibility changes only through the open_atclog and close_atclog keywords in
     * queryAssociation.
     */
    private View atcLogLayout;
    private LinearLayout relationGameContainer;
    private TextView searchButton;
    private EditText searchInput;
    /**
     * Only one of these two panels is visible at a time. The default panel shows while the text is
     * under two characters or a suggestion request fails or returns no rows, and the suggestion
     * panel shows otherwise.
     */
    private View defaultLayout;
    private View relationLayout;

    /**
     * Shows the log tags. Its visibility changes only through the data_log and close_data_log
     * keywords.
     */
    private RecyclerView resultRecycler;
    private LogTagAdapter tagAdapter;
    /**
     * The list returned by LogTagManager.getTags(). The click handler reads entries from it by
     * adapter position and flips their selected flag in place.
     */
    private List<LogTagEntity> logTags;


    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    @Override
    protected void readArguments() {
        super.readArguments();
        Bundle bundle = getArguments();
        if (bundle != null) {
            position = bundle.getInt("position");
        }
    }

    @Override
    protected boolean showsTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_search;
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        searchInput = findView(R.id.edSearch);
        searchButton = findView(R.id.tvSearch);
        searchButton.setOnClickListener(this);
        bindClick(R.id.ivBack);
        getActivity().getWindow().setSoftInputMode(32);
        // The null check skips this wiring when createAdapter has not built the adapter yet.
        if (this.historyAdapter != null) {
            this.historyAdapter.setSearchInput(searchInput);
        }

        // The done action goes through the same path as tapping the search button. Returning false
        // does not consume the action, so the default handling still runs.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onClick(searchButton);
                }
                return false;
            }
        });

        defaultLayout = findView(R.id.layout);
        relationLayout = findView(R.id.layout_relation);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The threshold is more than one character. For "a" the default panel stays and
                // nothing is requested; for "ab" the suggestion panel shows and a request goes out
                // with "ab". Spaces count toward the length, so " a" also queries.
                if (editable.length() > 1) {

                    defaultLayout.setVisibility(View.GONE);
                    relationLayout.setVisibility(View.VISIBLE);

                    queryAssociation(editable.toString());
                } else {
                    defaultLayout.setVisibility(View.VISIBLE);
                    relationLayout.setVisibility(View.GONE);
                }

            }
        });
        relationGameContainer = findView(R.id.relation_game_container);
        atcLogLayout = findView(R.id.atc_log_layout);
        logEdit = findView(R.id.log_et);
        Button logBtn = findView(R.id.log_btn);
        logBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String log = logEdit.getText().toString();
                if (log != null) {
                    LogTagManager.getInstance().addTag(log);
                }
            }
        });
        resultRecycler = findView(R.id.recycleview);

        initRecyclerView();
    }

    /**
     * Called at the end of initView, after resultRecycler has been found.
     */
    private void initRecyclerView() {
        resultRecycler.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        resultRecycler.setHasFixedSize(true);

        logTags = LogTagManager.getInstance().getTags();
        tagAdapter = new LogTagAdapter(getContext(), logTags);
        resultRecycler.setAdapter(tagAdapter);

        tagAdapter.setOnItemClickListener(new LogTagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapping a tag toggles it. A selected tag is cleared, removed from LogTagManager
                // and passed to LogUtils.removeLog; an unselected one is marked and added back.
                // The full notify then redraws every tag with its new state.
                LogTagEntity logTagEntity;
                if (logTags == null) {
                    return;
                }
                logTagEntity = logTags.get(position);
                boolean selected = logTagEntity.isSelected();
                if (selected) {
                    logTagEntity.setSelected(false);
                    LogTagManager.getInstance().removeTag(logTagEntity.getText());
                    LogUtils.removeLog(logTagEntity.getText());
                } else {
                    logTagEntity.setSelected(true);
                    LogTagManager.getInstance().addTag(logTagEntity.getText());
                }
                tagAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Otto delivers events here. An event of type 6 requests the search keys again with type 1.
     */
    @Subscribe
    public void commonEvent(CommonEvent commonEvent){
        if(commonEvent.getEventType() == 6){
            loadSearchKeys(1);
        }
    }

    /**
     * Replaces all suggestion rows. The container is cleared first so rows from the previous
     * keyword don't pile up. Every name goes through Html.fromHtml, so highlighted markup shows as
     * styled text, and a name without the keyword passes through the same HTML parsing unchanged.
     */
    private void showRelationGames(List<AssociationBean> relationList,String keyword) {


        relationGameContainer.removeAllViews();
        if (relationList != null) {

            for(final AssociationBean association : relationList){
                View view = LayoutInflater.from(getContext()).inflate(R.layout.search_relation_game_layout,null);
                TextView text = (TextView) view.findViewById(R.id.game_name_text);
                String gameName = association.getGamename();

                // 高亮关键字
                if (association.getGamename() != null && association.getGamename().contains(keyword)) {
                    // Every occurrence is wrapped. For keyword "ab" and name "abcab",
                    // both "ab" parts end up in red font tags.
                    gameName = SearchRegionTopicView.highlight(association.getGamename(), keyword);
                }
                text.setText(Html.fromHtml(gameName));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A suggestion opens the search page with its raw game name and position
                        // 0, not the fragment's position.
                        LoginNavigator.openSearchPage(getContext(), association.getGamename(), 0);
                    }
                });
                relationGameContainer.addView(view);


            }
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the history rows each time the fragment comes back to the foreground.
        historyAdapter.notifyDataSetChanged();
    }


    /**
     * Local history goes into the adapter first so it shows at once. Only then are the search keys
     * requested from the server, with type 0.
     */
    @Override
    protected void loadData() {
        super.loadData();
        List<String> data = SearchHistoryManager.getInstance().getHistory();
        historyAdapter.setHistory(data);
        historyAdapter.notifyDataSetChanged();
        loadSearchKeys(0);
    }


    /**
     * Caching is on, so onSuccess may receive cached data. Each success hands the hot keys and the
     * whole bean to the history adapter and switches to the content state. A failure only shows
     * the server message as a toast. An empty or error response switches to the empty or error
     * state.
     */
    private void loadSearchKeys(int type) {

        RequestParamsBuilder builder = new RequestParamsBuilder().addCommonParams().addExtraParams().add(10).add(1);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "searchkey", builder);
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(buildHeaders(new String[]{RequestUrlBuilder.buildCacheKey("searchkey")})).setUrl(url).setTag(RequestUrlBuilder.buildCacheKey("searchkey")).setUseCache(true).build().execute(new ResponseCallback<BaseRowResult<SearchkeyBean>>() {
            @Override
            public void onSuccess(BaseRowResult<SearchkeyBean> data, boolean isFromCache) {
                Log.d("data-log", "" + new Gson().toJson(data));

                List<SearchTag> hotSearchKey = data.getData().getHotSearchKey();
                historyAdapter.setHotKeys(hotSearchKey);

                SearchkeyBean searchkeyBean = data.getData();
                historyAdapter.setSearchKeyBean(data.getData());
                showContent();
            }

            @Override
            public void onFailure(BaseRowResult<SearchkeyBean> data) {
                ToastUtils.show(data.getMsg());
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                showEmpty();
            }

            @Override
            public void onError(int code) {
                super.onError(code);
                showError(code);
            }
        }, "searchkey");
    }

    /**
     * The debug keywords return before any request, so they never reach the server. The suggestion
     * panel stays visible as afterTextChanged left it.
     */
    private void queryAssociation(final String keyword) {
        // 输入特定口令切换调试功能
        if ("开启压枪图片训练".equals(keyword)) {
            // Both training keywords write the same "train_sampling_debug" preference. Only the
            // enabling keyword also fires the DebugInjector trigger.
            PreferenceHelper.getInstance().putBoolean("train_sampling_debug", true);
            DebugInjector.getInstance().trigger("train_sampling_debug1");
            ToastUtils.show("已开启压枪图片训练！");
            return;
        } else if ("关闭压枪图片训练".equals(keyword)) {
            PreferenceHelper.getInstance().putBoolean("train_sampling_debug", false);
            ToastUtils.show("已关闭压枪图片训练！");
            return;
        }else if ("open_atclog".equals(keyword)){
            // The remaining four keywords only show or hide atcLogLayout and the tag recycler.
            atcLogLayout.setVisibility(View.VISIBLE);
            return;
        }else if ("close_atclog".equals(keyword)){
            atcLogLayout.setVisibility(View.GONE);
            return;
        }else if ("data_log".equals(keyword)){
            resultRecycler.setVisibility(View.VISIBLE);
            return;
        }else if ("close_data_log".equals(keyword)){
            resultRecycler.setVisibility(View.GONE);
            return;
        }

        Log.d("association-data-log", "" + keyword);

        RequestParamsBuilder builder = new RequestParamsBuilder().addCommonParams().add(keyword);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "association", builder);
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.setHeaders(buildHeaders(new String[]{RequestUrlBuilder.buildCacheKey("association")})).setUrl(url).setTag(RequestUrlBuilder.buildCacheKey("association")).setUseCache(true).build().execute(new ResponseCallback<PageItem<AssociationBean>>() {
            @Override
            public void onSuccess(PageItem<AssociationBean> data, boolean isFromCache) {
                List<AssociationBean> rows = data.getData().getRows();
                Log.d("association-data-log", "" + new Gson().toJson(rows));
                // Every row goes into relationList.
                if (rows != null && rows.size() > 0) {
                    AssociationBean associationBean = rows.get(0);
                    List<AssociationBean> relationList = new ArrayList<AssociationBean>();
                    for (int i = 0; i < rows.size(); i++) {
                        AssociationBean bean = rows.get(i);
                        if (bean != null) {
                            relationList.add(bean);
                        }
                    }
                    SearchFragment.this.showRelationGames(relationList,keyword);
                } else {
                    defaultLayout.setVisibility(View.VISIBLE);
                    relationLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(PageItem<AssociationBean> data) {
                // Failure, empty and error responses all fall back to the default panel, the same
                // as a response with no rows.
                defaultLayout.setVisibility(View.VISIBLE);
                relationLayout.setVisibility(View.GONE);
            }

            @Override
            public void onEmpty() {
                super.onEmpty();
                defaultLayout.setVisibility(View.VISIBLE);
                relationLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(int code) {
                super.onError(code);
                defaultLayout.setVisibility(View.VISIBLE);
                relationLayout.setVisibility(View.GONE);
            }
        }, "association");
    }


    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Built with the current position, which is still 0 unless readArguments has already run.
        historyAdapter = new SearchHistoryAdapter(getActivity(), position);
        return historyAdapter;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tvSearch) {
            // Example: "  lol  " becomes "lol" and is recorded as "search_click" and as "6.lol".
            // Blank or all-space input only shows the search_null_tip toast.
            String text = searchInput.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtils.show(R.string.search_null_tip);
                return;
            }
            SearchStatistics.record("search_click",text);
            SearchStatistics.getInstance().recordSearch("6." + text);
            // 存一下搜索历史
            SearchHistoryManager.getInstance().addHistory(text);
            historyAdapter.notifyDataSetChanged();

            // Opens the result page with the fragment's position, unlike the suggestion rows,
            // which pass 0.
            LoginNavigator.openSearchPage(getActivity(), text, position);
        }
    }
}
