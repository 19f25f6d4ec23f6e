/*
 * Shows the message thread of one feedback entry and lets a user with a stored account name add a
 * reply. readArguments takes the entry id from the arguments. loadData then asks "feedbacklist"
 * for that id, and each reply gives its entry object to the adapter and its page to the paging
 * base class through onPageLoaded. sendFeedback posts the Base64-encoded reply to "feedback" and,
 * on success, clears the input and calls loadData again. A bus event that carries a URL opens that
 * URL in a FeedbackDetailDialog.
 */
package com.dortabex.center.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.FeedBackBean;
import com.dortabex.center.bean.FeedBackDetailEventBean;
import com.dortabex.center.bean.FeedbackDetailBean;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.ResultItem;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.adapter.FeedbackDetailAdapter;
import com.dortabex.center.ui.fragment.base.BaseRecyclerFragment;
import com.dortabex.center.ui.widget.dialog.FeedbackDetailDialog;
import com.dortabex.center.ui.widget.dialog.LoadingDialog;
import com.dortabex.center.utils.KeyboardUtils;
import com.dortabex.center.utils.ToastUtils;

public class FeedbackDetailFragment extends BaseRecyclerFragment {

    /**
     * Built in createAdapter and reused by the response callbacks, which call setFeedback on it
     * before each page or cached result is shown.
     */
    private FeedbackDetailAdapter adapter;
    private TextView sendView;
    private EditText inputEditText;
    /**
     * Stays null when the arguments hold neither key, and loadData then ends loading without
     * sending a request.
     */
    private String feedbackId;
    private FeedBackBean feedBack;
    /**
     * Decoded account name from preferences; loadData reloads it on every call, while
     * hasAccountName fills it only when it is empty.
     */
    private String accountName;

    /**
     * Delegates to createAdapter, so the adapter field is set whichever of the two the base class
     * calls.
     */
    protected RecyclerView.Adapter createAdapter2() {
        return createAdapter();
    }


    public static FeedbackDetailFragment newInstance() {
        return new FeedbackDetailFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.feedback_detail_fragment;
    }

    @Override
    public void readArguments() {//生命周期：获取传进来的数据
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (!(bundle.getSerializable("feedbackBean") == null)){
                feedBack = (FeedBackBean) bundle.getSerializable("feedbackBean");
                feedbackId = feedBack.getId();//获取到选中反馈的id
            }
            if (!TextUtils.isEmpty(bundle.getString("eventid"))){
                feedbackId = bundle.getString("eventid");//获取到选中反馈的id
            }
        }
    }

    protected FeedbackDetailAdapter createAdapter() {
        adapter = new FeedbackDetailAdapter(getContext(), items);
        return adapter;
    }
    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        showsTitleBar();
        setTitle(R.string.user_info_help);
        inputEditText = (EditText)findView(R.id.feed_editText);
        sendView = (TextView) bindClick(R.id.tv_send_feed);
        // Hides the keyboard when the screen opens, so it is not raised over the thread at once.
        KeyboardUtils.hideSoftInput(getActivity());
    }

    @Override
    protected void loadData() {
        // super.loadData runs first, so finishLoading can close the loading state that it starts
        // when there is no id to request.
        super.loadData();
        if (feedbackId == null) {
            finishLoading();
            return;
        }
        accountName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        // The values are added without names, so their order is what tells them apart: account
        // name, page size 20, current page, feedback id, then an empty string.
        RequestParamsBuilder builder = new RequestParamsBuilder()
                .addCommonParams()
                .addExtraParams()
                .add(accountName)
                .add(20)
                .add(page)
                .add(feedbackId)
                .add("");
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "feedbacklist", builder);
        // The cache key includes the full URL, so each id and page gets its own key, even though
        // caching is turned off for this request.
        new RequestBuilder()
                .setCacheKey(cacheKey(RequestUrlBuilder.buildCacheKey("feedbacklist", "16843169", url)))
                .setUrl(url)
                .setUseCache(false)
                .build()
                .execute(new ResponseCallback<PageItem<FeedbackDetailBean>>() {
                    @Override
                    public void onFailure(PageItem<FeedbackDetailBean> obj) {
                        handleFail((PageItem<FeedbackDetailBean>) obj);
                    }

                    @Override
                    public void onSuccess(PageItem<FeedbackDetailBean> obj, boolean isMore) {
                        handleSuccess((PageItem<FeedbackDetailBean>)obj, isMore);
                    }

                    @Override
                    public void onCache(PageItem<FeedbackDetailBean> obj){
                        handleCache((PageItem<FeedbackDetailBean>)obj);
                    }

                    // getList returns a single FeedBackBean here, not a list; it goes to the
                    // adapter before onPageLoaded so that the adapter already holds the entry when
                    // the page items arrive.
                    public void handleSuccess(PageItem<FeedbackDetailBean> bean, boolean isMore) {
                        FeedBackBean feedBackDetailBean = bean.getData().getList();
                        adapter.setFeedback(feedBackDetailBean);
                        FeedbackDetailFragment.this.onPageLoaded(bean, isMore);
                    }

                    // Shows the server message and ends loading; items already shown stay in
                    // place.
                    public void handleFail(PageItem<FeedbackDetailBean> bean) {
                        ToastUtils.show(bean.getMsg());
                        finishLoading();
                    }

                    // A cached reply without an entry only ends loading; with an entry, the
                    // content view is shown without going through onPageLoaded.
                    public void handleCache(PageItem<FeedbackDetailBean> bean) {
                        super.onCache(bean);
                        FeedBackBean feedBackDetailBean = bean.getData().getList();
                        if (feedBackDetailBean == null) {
                            finishLoading();
                            return;
                        }
                        adapter.setFeedback(feedBackDetailBean);
                        showContent();
                    }

                    @Override
                    public void onError(int statusData) {
                        // After the base handling the error view is shown, and a status of -9996
                        // also shows the check-network toast.
                        super.onError(statusData);
                        showError(statusData);
                        if (statusData == -9996){
                            ToastUtils.show(R.string.check_network);
                        }
                    }
                }, "feedbacklist");
    }
    /**
     * Otto calls this for each posted FeedBackDetailEventBean; the event's URL reaches the dialog
     * as its "urlFeedDetail" argument, and the dialog is shown with an empty tag.
     */
    @Subscribe
    public void feedBackDetailEvent(final FeedBackDetailEventBean bean) {
        String urlFeedDetail = bean.getUrl();
        FeedbackDetailDialog feedbackHelp = new FeedbackDetailDialog();
        Bundle bundle = new Bundle();
        bundle.putString("urlFeedDetail", urlFeedDetail);
        feedbackHelp.setArguments(bundle);
        feedbackHelp.show(getFragmentManager(), "");
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_send_feed:
                // Without an account name, the user gets a toast and the login page opens with
                // request code 4104. Text that is empty after trimming only shows a toast.
                // Otherwise the loading dialog opens before the request, and each callback of
                // sendFeedback dismisses it.
                if (hasAccountName()){
                    String content = inputEditText.getText().toString().trim();
                    //反馈内容为空时
                    if (TextUtils.isEmpty(content)){
                        ToastUtils.show(getString(R.string.feed_content_empty));
                    }else {
                        LoadingDialog.show(getContext(), "");
                        sendFeedback(content);
                    }
                }else {
                    ToastUtils.show(R.string.send_feed_after_login);
                    LoginNavigator.openHomePageForResult(getActivity(), 4104);
                }
                break;
        }

    }

    /**
     * Goes back to preferences only while the cached name is empty, so once a name is found it is
     * kept until the fragment is recreated.
     */
    public boolean hasAccountName() {
        if (TextUtils.isEmpty(accountName)) {
            accountName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        }
        return !TextUtils.isEmpty(accountName);
    }

    /**
     * 发送反馈内容
     *
     */
    private void sendFeedback(String content) {
        // The account name is read from preferences again instead of from the field. The reply
        // bytes are encoded with Base64.DEFAULT, which adds a trailing line break, so "hi" is sent
        // as "aGk=" followed by a newline.
        RequestParamsBuilder builder = new RequestParamsBuilder()
                .addCommonParams()
                .add(StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", "")))
                .add("10010")
                .add(new String(Base64.encode(content.getBytes(), Base64.DEFAULT)))
                .addExtraParams()
                .add(feedbackId);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "feedback", builder);
        new RequestBuilder()
                .setCacheKey(cacheKey(RequestUrlBuilder.buildCacheKey("feedback")))
                .setUrl(url)
                .build()
                .execute(new ResponseCallback<ResultItem>(this) {
                    // Reloads the current page after a successful send so that the reply is
                    // fetched with the rest of the thread.
                    @Override
                    public void onSuccess(ResultItem bean, boolean isMore) {
                        LoadingDialog.dismiss();
                        clearInput();
                        loadData();
                    }

                    @Override
                    public void onFailure(ResultItem bean) {
                        LoadingDialog.dismiss();
                        clearInput();
                        ToastUtils.show(bean.getMsg());
                    }

                    @Override
                    public void onError(int statusData) {
                        super.onError(statusData);
                        LoadingDialog.dismiss();
                        clearInput();
                        if (statusData == -9996){
                            ToastUtils.show(R.string.check_network);
                        }
                    }
                }, "feedback");
    }
    /**
     * toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown;
     * HIDE_NOT_ALWAYS only affects the hiding case.
     */
    private void clearInput(){
        inputEditText.setText("");
        inputEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) inputEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the loading dialog so that it does not stay on screen when the fragment is
        // destroyed while a send is still running.
        LoadingDialog.dismiss();
    }

    @Override
    protected boolean showsTitleBar() {
        return true;
    }
}
