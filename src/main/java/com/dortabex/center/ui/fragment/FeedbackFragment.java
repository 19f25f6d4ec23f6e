/*
 * Lists the feedback history of the stored account page by page from "feedbacklist", and the
 * floating button opens a screen for new feedback. Nothing is requested, and loading is ended,
 * when no account name is stored. A result for request code 4104 reloads the list when its result
 * code is 8199 or 8193.
 */
package com.dortabex.center.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.FeedBackBean;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.adapter.FeedbackListAdapter;
import com.dortabex.center.ui.fragment.base.BaseRecyclerFragment;
import com.dortabex.center.utils.ToastUtils;

public class FeedbackFragment extends BaseRecyclerFragment {

    /**
     * Set in createAdapter; createAdapter2 delegates there so that the base class gets the same
     * instance.
     */
    private FeedbackListAdapter adapter;
    private String accountName;

    protected RecyclerView.Adapter createAdapter2() {
        return createAdapter();
    }

    public static FeedbackFragment newInstance() {
        return new FeedbackFragment();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.feedback_fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        setTitle(getString(R.string.feedback_problem));
        bindClick(R.id.float_btn_main);
    }

    /**
     * Same endpoint and parameter order as the detail screen, with both trailing slots empty; the
     * values are account name, page size 20, current page, "" and "".
     */
    @Override
    protected void loadData() {
        super.loadData();
        if (!hasAccountName()) {
            finishLoading();
            return;
        }
        RequestParamsBuilder builder = new RequestParamsBuilder()
                .addCommonParams()
                .addExtraParams()
                .add(accountName)
                .add(20)
                .add(page)
                .add("")
                .add("");
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "feedbacklist", builder);
        new RequestBuilder()
                .setCacheKey(cacheKey(RequestUrlBuilder.buildCacheKey("feedbacklist", "mimegame", url)))
                .setUrl(url)
                .setUseCache(false)
                .build()
                .execute(new ResponseCallback<PageItem<FeedBackBean>>() {

                    // Hands the page to the base class, which takes care of the items and of
                    // paging.
                    @Override
                    public void onSuccess(PageItem<FeedBackBean> bean, boolean isMore) {
                        FeedbackFragment.this.onPageLoaded(bean, isMore);
                    }

                    @Override
                    public void onFailure(PageItem<FeedBackBean> bean) {
                        ToastUtils.show(bean.getMsg());
                        finishLoading();
                    }

                    // An empty reply runs the base handling and then ends loading.
                    @Override
                    public void onEmpty() {
                        super.onEmpty();
                        finishLoading();
                    }

                    // Unlike the detail screen, an error does not show the error view; it only
                    // ends loading, with a toast for status -9996.
                    @Override
                    public void onError(int statusData) {
                        super.onError(statusData);
                        finishLoading();
                        if (statusData == -9996){
                            ToastUtils.show(R.string.check_network);
                        }
                    }
                }, "feedbacklist");
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Opens with request code 4104, the code that onActivityResult checks before
            // reloading.
            case R.id.float_btn_main:
                LoginNavigator.openLikePageForResult(getActivity(), 4104);
                break;

        }

    }

    protected FeedbackListAdapter createAdapter() {
        adapter = new FeedbackListAdapter(getContext(), items);
        return adapter;
    }
    /**
     * Either check reloads the list for request 4104: result 8199, which FeedbackEditFragment sets
     * after a successful submit, or result 8193.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4104){
            //反馈提交成功，刷新历史记录界面
            if (resultCode == 8199){
                loadData();
            }
        }
        if (requestCode == 4104 && resultCode == 8193){
            loadData();
        }

    }

    /**
     * Goes back to preferences only while the cached name is empty, so a name found once is reused
     * by later loads.
     */
    public boolean hasAccountName() {
        if (TextUtils.isEmpty(accountName)) {
            accountName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        }
        return !TextUtils.isEmpty(accountName);
    }

    @Override
    protected boolean showsTitleBar() {
        return true;
    }
}
