/*
 * Shows one comment with its paged replies and lets the logged-in user post a reply. The arguments
 * give the game id, the comment id and a type. loadComments asks "commentreply" for 20 replies per
 * page in the chosen sort order, copies the game id onto the comment and each reply, and passes
 * the page on. Tapping a reply sets replyAccount so the next post answers that person, and the
 * send button checks login and text before sendComment posts to "commentop" and, on success,
 * clears and reloads the list. commentDeleted is set when the server reports the comment gone, and
 * it decides which CommentChangeEvent onDestroy posts.
 */
package com.dortabex.center.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.bean.CommonDetailItem;
import com.dortabex.center.bean.CommonItem;
import com.dortabex.center.bean.CommonSortEvent;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.business.network.NetWorkCode;
import com.dortabex.center.business.network.NetworkMonitor;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.CommentChangeEvent;
import com.dortabex.center.business.otto.UserInfoChangeEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.adapter.CommonReplyAdapter;
import com.dortabex.center.ui.fragment.base.BaseListFragment2;
import com.dortabex.center.ui.widget.CommonDetailItemView;
import com.dortabex.center.ui.widget.dialog.AlertDialogFragment;
import com.dortabex.center.ui.widget.dialog.LoadingDialog;
import com.dortabex.center.utils.ResUtils;
import com.dortabex.center.utils.ScreenUtils;
import com.dortabex.center.utils.ToastUtils;

/**
 * 评论详情回复
 */

public class CommonDetailFragment extends BaseListFragment2 implements CommonDetailItemView.ReplyListener {

    private CommonReplyAdapter replyAdapter;
    private EditText inputEdit;
    private LinearLayout inputContainer;
    private TextView sendButton;
    private String commonId;
    private String gameId;
    private int commonType;
    /**
     * An empty replyAccount means the reply goes to the comment itself. onReplyClick fills these
     * three fields from a tapped reply, and the reply-click listener clears replyAccount again.
     */
    private String replyAccount = "";
    private String replyNickname = "";
    private String replyHint = "";
    /**
     * Set to commonId in initView, so every post is attached to this comment; replyAccount alone
     * picks the person being answered.
     */
    private String replyCommentId;
    /**
     * hasLoggedIn trusts a non-empty cached value here, but sendComment reads the stored name
     * again on every send.
     */
    private String accountName;
    private boolean commentDeleted = false;  //判断是否在当前页删除了评论

    /**
     * The sort code sent to the server. It starts at 1 and only commonSortEvent changes it.
     */
    private int sortType = 1;

    @Override
    protected boolean isPagingEnabled() {
        return true;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return newAdapter();
    }

    public static CommonDetailFragment newInstance() {
        CommonDetailFragment commonDetailFragment = new CommonDetailFragment();
        return commonDetailFragment;
    }

    protected CommonReplyAdapter newAdapter() {
        replyAdapter = new CommonReplyAdapter(getActivity(), items);
        return replyAdapter;
    }

    @Override
    public void readArguments() {
        Bundle bundle = getArguments();
        // There is no null check, so the fragment has to be created with a Bundle holding
        // "gameid", "commonid" and "gametype". A missing "gametype" gives 0.
        gameId = bundle.getString("gameid");
        commonId = bundle.getString("commonid");
        commonType = bundle.getInt("gametype");
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setTitle(R.string.common_reply);
        // Relies on readArguments having run before initView, so that commonId is already set.
        replyCommentId = commonId;
        inputEdit = (EditText) findView(R.id.common_editText);
        inputContainer = (LinearLayout) findView(R.id.ll_edit_container);
        sendButton = bindClick(R.id.tv_send_common);
        // Uses replyAdapter, so createAdapter must already have run.
        bindReplyListener();
    }

    private void bindReplyListener() {
        replyAdapter.setReplyListener(this);
        replyAdapter.setReplyClickListener(new CommonReplyAdapter.CommonReplyClickListener() {

            @Override
            public void onClick(View v) {
                // Clicking the comment itself resets the reply target: replyAccount becomes empty
                // and the hint goes back to the generic reply message.
                replyAccount = "";
                replyHint = getString(R.string.reply_message);
                inputEdit.setHint(replyHint);
            }
        });
    }

    @Subscribe
    public void commonSortEvent(CommonSortEvent event) {
        boolean tagOne = event.isCommonHot();
        boolean tagTwo = event.isCommonTime();
        boolean tagThree = event.isCommonSor();
        // The three flags map to a sort code. Time and sor set with hot clear gives 1; all three
        // clear gives 2; hot set gives 3 whatever the others are. Any other mix, such as only time
        // set, keeps the previous sortType. The & operators evaluate all three flags but give the
        // same result as && would.
        if (!tagOne & tagTwo & tagThree) {
            sortType = 1;
        } else if (!tagThree & !tagTwo & !tagOne) {
            sortType = 2;
        } else if (tagOne) {
            sortType = 3;
        }
        // Reloads from page one with the new sort straight away, without going through loadData.
        page = 1;
        loadComments(sortType);
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadComments(sortType);
    }

    private void loadComments(int commentSort) {
        // The name is empty when nobody is logged in, and the request is still sent.
        String currentUserName = StringUtils.decode(PreferenceHelper.getInstance()
                .getString("key_account_name", ""));
        // The parameters are positional: the game id, a page size of "20", the current page, the
        // account name, the comment id, an empty string and the sort code.
        RequestParamsBuilder paramsBuilder = new RequestParamsBuilder()
                .addCommonParams()
                .addExtraParams()
                .add(gameId)
                .add("20")
                .add(page)
                .add(currentUserName)
                .add(commonId)
                .add("")
                .add(commentSort);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "commentreply",
                paramsBuilder);
        new RequestBuilder()
                .setCacheKey(cacheKey(new String[]{RequestUrlBuilder.buildCacheKey("commentreply", url)}))
                .setCacheKey(RequestUrlBuilder.buildCacheKey("commentreply", url))
                .setShowLoading(false)
                .setUrl(url)
                .build()
                .execute(new ResponseCallback<PageItem<CommonDetailItem>>() {
                    @Override
                    public void onSuccess(PageItem<CommonDetailItem> data, boolean isCache) {
                        // The head comment arrives with every page and replaces the adapter's copy
                        // each time. It and every reply are stamped with this screen's gameId.
                        CommonItem commonItem = data.getData().getComment();
                        commonItem.setGameid(gameId);
                        replyAdapter.setComment(commonItem);
                        for (CommonDetailItem reply : data.getData().getRows()) {
                            reply.setGameid(gameId);
                        }
                        onPageLoaded(data, isCache);
                    }

                    @Override
                    public void onFailure(PageItem<CommonDetailItem> data) {
                        // 1009: the comment has been deleted
                        if ("1009".equals(data.getCode())) {
                            // Two flags are set here: the fragment's own, which onDestroy reads,
                            // and the adapter's public field. The input area is hidden so no
                            // further reply can be typed.
                            commentDeleted = true;
                            replyAdapter.commentDeleted = true;
                            inputContainer.setVisibility(View.GONE);
                            finishLoading();
                        } else {
                            handleError(data.getCode());
                            finishLoading();
                        }
                    }

                    @Override
                    public void onError() {
                        super.onError();
                    }

                    @Override
                    public void onResponse(PageItem<CommonDetailItem> data) {
                        super.onResponse(data);
                        // An empty page still carries the head comment, so it is shown even when
                        // there are no replies.
                        CommonItem commonItem = data.getData().getComment();
                        commonItem.setGameid(gameId);
                        replyAdapter.setComment(commonItem);
                        finishLoading();
                    }

                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        showError(errorCode);
                        // Only network error code -9996 gets a toast here; every code has already
                        // been passed to showError.
                        if (errorCode == -9996) {
                            ToastUtils.show(R.string.net_error_text);
                        }
                    }

                }, "commentreply");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_send_common: {
                // When the user is not logged in, the login page is opened with request code 4102
                // instead of sending anything.
                if (hasLoggedIn()) {
                    String commentContent = inputEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(commentContent)) {
                        // The loading dialog opened here is closed in every callback of
                        // sendComment and also on its early return.
                        LoadingDialog.show(getContext(), "");
                        sendComment(commentContent);
                    } else {
                        ToastUtils.show(getString(R.string.common_content_empty_hint));
                    }
                } else {
                    ToastUtils.show(R.string.common_login_hint);
                    LoginNavigator.openHomePageForResult(getActivity(), 4102);
                }
            }
            break;
        }
    }

    private void sendComment(String commentContent) {
        accountName = StringUtils.decode(PreferenceHelper.getInstance()
                .getString("key_account_name", ""));
        // Checked again because hasLoggedIn may have relied on a cached name. If the stored name
        // is now empty, the dialog is closed and the login page is opened without a request code.
        if (TextUtils.isEmpty(accountName)) {
            LoadingDialog.dismiss();
            LoginNavigator.openHomePage(getActivity());
            return;
        }

        // The parameters are positional: the game id, the account, the text, the comment id, an
        // empty string, replyAccount (empty for a direct reply) and commonType.
        RequestParamsBuilder paramsBuilder = new RequestParamsBuilder()
                .addCommonParams()
                .addExtraParams()
                .add(gameId)
                .add(accountName)
                .add(commentContent)
                .add(replyCommentId)
                .add("")
                .add(replyAccount)
                .add(commonType);
        final String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(),
                "commentop", paramsBuilder);
        new RequestBuilder()
                .setCacheKey(cacheKey(new String[]{RequestUrlBuilder.buildCacheKey("commentop", "")}))
                .setCacheKey(RequestUrlBuilder.buildCacheKey("commentop", ""))
                .setShowLoading(false)
                .setUrl(url)
                .build()
                .execute(new ResponseCallback<BaseResult>() {

                    @Override
                    public void onSuccess(BaseResult data, boolean isCache) {
                        LoadingDialog.dismiss();
                        inputEdit.setText("");
                        inputEdit.requestFocus();
                        InputMethodManager imm = (InputMethodManager) inputEdit.getContext().getSystemService(
                                Context.INPUT_METHOD_SERVICE);
                        // toggleSoftInput flips the keyboard's visibility: it hides it if it is
                        // shown and shows it if it is hidden.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        ToastUtils.show(getString(R.string.send_common_succeed));
                        String time = Long.toString(System.currentTimeMillis());

                        // items is emptied and page 1 reloaded, so the list is rebuilt from the
                        // server's data and includes the new reply.
                        items.clear();
                        page = 1;
                        loadData();

                    }

                    @Override
                    public void onFailure(BaseResult errorCode) {
                        LoadingDialog.dismiss();
                        // A USER_SPEAK failure shows the server's message in a dialog. Any other
                        // code goes to handleError, which stays silent for most codes.
                        if (errorCode.getCode().equals(NetWorkCode.USER_SPEAK.getReturnCode())) {
                            AlertDialogFragment dialog = AlertDialogFragment.newInstance(false);
                            dialog.setMessage(errorCode.getMsg());
                            dialog.setButtonText(ResUtils.getString(R.string.I_know));
                            dialog.show(getFragmentManager(), "");
                        } else {
                            handleError(errorCode.getCode());
                        }
                    }

                    @Override
                    public void onServerError(String errorCode) {
                        super.onServerError(errorCode);
                        LoadingDialog.dismiss();
                        AlertDialogFragment dialog = AlertDialogFragment.newInstance(false);
                        dialog.setMessage(errorCode);
                        dialog.setButtonText(ResUtils.getString(R.string.I_know));
                        dialog.show(getFragmentManager(), "");
                        // A user error also clears the stored user info and posts
                        // UserInfoChangeEvent, so subscribers see that the account changed.
                        ScreenUtils.reset();
                        BusProvider.post(new UserInfoChangeEvent());
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        LoadingDialog.dismiss();
                        // The dialog is closed and a send-failure toast is shown, while the typed
                        // text stays in the box.
                        ToastUtils.show(getString(R.string.send_common_failure));
                    }

                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        LoadingDialog.dismiss();
                        // As with loading, only -9996 produces a toast here.
                        if (errorCode == -9996) {
                            ToastUtils.show(R.string.net_error_text);
                        }
                    }

                }, "commentop");

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_detail;
    }

    @Override
    public void onReplyClick(View view, CommonDetailItem replyItem) {
        // The tapped reply's account becomes the target of the next sendComment. The hint is the
        // reply_blank text plus the nickname and "：", so a nickname "A" gives reply_blank followed
        // by "A：".
        replyAccount = replyItem.getAccount();
        replyNickname = replyItem.getNickname();
        replyHint = getString(R.string.reply_blank) + replyNickname + "：";
        inputEdit.setHint(replyHint);
        inputEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) inputEdit.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // The same toggle as after sending. Here the intent is to bring up the keyboard for the
        // reply.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public boolean hasLoggedIn() {
        // The stored preference is read only when no name is cached, and the result is kept for
        // later calls.
        if (TextUtils.isEmpty(accountName)) {
            accountName = StringUtils.decode(PreferenceHelper.getInstance()
                    .getString("key_account_name", ""));
        }
        return !TextUtils.isEmpty(accountName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // When the comment was deleted on this screen, type 2 is posted with no comment. Otherwise
        // type 1 is posted with the adapter's current comment. The flag is cleared before posting.
        if (commentDeleted) {
            commentDeleted = false;
            BusProvider.post(new CommentChangeEvent(2, null));
        } else {
            BusProvider.post(new CommentChangeEvent(1, replyAdapter.comment));
        }
    }

    private void handleError(String errorCode) {
        // Being offline takes precedence over the code: with no connection only the network toast
        // shows. When connected, only "1009" produces a toast, and every other code is silent.
        if (!NetworkMonitor.isNetworkAvailable()) {
            ToastUtils.show(getContext().getString(
                    R.string.net_error_text));
        } else if ("1009".equals(errorCode)) {
            ToastUtils.show(ResUtils.getString(R.string.common_deleted_hint));
        }
    }

}
