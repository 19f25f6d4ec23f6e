/*
 * Shows the replies under one video comment and lets the signed-in user post a reply.
 * readArguments takes the comment id, video id and comment author's id. initView wires the
 * input, send button and item binder. loadData fetches reply pages through loadComments, which
 * parses raw JSON with a custom deserializer. The send button validates input in onClick and calls
 * sendComment, and a successful post clears the list, reloads it and posts
 * VideoCommentChangeEvent(2). replyMode and replyTarget are shared between the row reply listener,
 * onClick and sendComment, and they decide whose id the post is addressed to.
 */
package com.dortabex.center.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.bean.CommonDetailItem;
import com.dortabex.center.bean.CommonSortEvent;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.UserInfo;
import com.dortabex.center.bean.VideoCommentDetailDeserializer;
import com.dortabex.center.bean.VideoCommonDetailReplyItem;
import com.dortabex.center.business.network.NetWorkCode;
import com.dortabex.center.business.network.NetworkMonitor;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.StringResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.InputEvent;
import com.dortabex.center.business.otto.UserInfoChangeEvent;
import com.dortabex.center.business.otto.VideoCommentChangeEvent;
import com.dortabex.center.common.bean.CommonItemType;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.adapter.VideoCommentReplyAdapter;
import com.dortabex.center.ui.adapter2.ItemBinder;
import com.dortabex.center.ui.adapter2.ItemViewHolder;
import com.dortabex.center.ui.fragment.base.BaseListFragment2;
import com.dortabex.center.ui.widget.CommonDetailItemView;
import com.dortabex.center.ui.widget.VideoCommonDetailItemView;
import com.dortabex.center.ui.widget.VideoCommonDetailItemView2;
import com.dortabex.center.ui.widget.dialog.AlertDialogFragment;
import com.dortabex.center.ui.widget.dialog.LoadingDialog;
import com.dortabex.center.utils.KeyboardUtils;
import com.dortabex.center.utils.ResUtils;
import com.dortabex.center.utils.ScreenUtils;
import com.dortabex.center.utils.ToastUtils;

public class VideoCommentReplyFragment extends BaseListFragment2 implements CommonDetailItemView.ReplyListener {

    /**
     * Kept so initAdapterListeners can attach the binder and listeners after createAdapter has
     * run.
     */
    private VideoCommentReplyAdapter adapter;
    private EditText inputEditText;
    private TextView sendButton;
    private String commonId;
    /**
     * 0 addresses the post to the userId argument; 1 addresses it to replyTarget. It is reset to 0
     * after every send attempt.
     */
    private int replyMode;
    private String videoId;
    private String userId;
    /**
     * Together with replyNickname and hintText, this holds the state behind the input hint that
     * the reply and hint listeners set.
     */
    private String replyAccount = "";
    private String replyNickname = "";
    private String hintText = "";
    /**
     * Read by isLoggedIn and sendComment from the "key_account_name" preference.
     */
    private String accountName;
    private String currentCommonId;
    private boolean replyFlag = false;
    /**
     * Sent as the last request parameter; commonSortEvent switches it between "desc" and "asc".
     */
    private String sortOrder = "desc";
    /**
     * The row chosen through a reply row's click; set only together with replyMode 1.
     */
    private VideoCommonDetailReplyItem replyTarget;
    /**
     * Starts at 2 with "desc"; commonSortEvent sets it to 1 when hot sorting is requested.
     */
    private int sortType = 2;

    @Override
    protected RecyclerView.Adapter getAdapter() {
        return createAdapter();
    }

    public static VideoCommentReplyFragment newInstance() {
        return new VideoCommentReplyFragment();
    }

    protected VideoCommentReplyAdapter createAdapter() {
        adapter = new VideoCommentReplyAdapter(getActivity(), items);
        return adapter;
    }

    @Override
    public void readArguments() {
        Bundle arguments = getArguments();
        // getArguments is dereferenced without a check, so the fragment must be given a bundle
        // before it starts.
        this.commonId = arguments.getString("commonid");
        this.videoId = arguments.getString("vid");
        this.userId = arguments.getString("userId");
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setTitle(R.string.common_reply);
        currentCommonId = this.commonId;
        inputEditText = (EditText) findView(R.id.common_editText);
        sendButton = (TextView) bindClick(R.id.tv_send_common);
        initAdapterListeners();
        // The keyboard starts hidden; it appears only through showSoftKeyboard or a reply click.
        KeyboardUtils.hideSoftInput(getActivity());
    }

    private void initAdapterListeners() {
        adapter.setItemListener(new ItemBinder() {
            @Override
            public View createHolder(int viewType, ViewGroup parent) {
                // View type 2001 gets a VideoCommonDetailItemView and 2002 gets a
                // VideoCommonDetailItemView2; any other type gets an empty View that neither bind
                // method expects.
                switch (viewType) {
                    case 2001:
                        return new VideoCommonDetailItemView(getActivity());
                    case 2002:
                        return new VideoCommonDetailItemView2(getActivity());

                    default:
                        return new View(getActivity());
                }
            }

            @Override
            public void bindType2001(ItemViewHolder holder, CommonItemType entity, int position) {
                // This cast assumes the holder was created for type 2001.
                VideoCommonDetailItemView view = (VideoCommonDetailItemView) holder.itemView;
                view.setData((VideoCommonDetailReplyItem) entity);
            }

            @Override
            public void bindType2002(ItemViewHolder holder, CommonItemType entity, int position) {
                VideoCommonDetailItemView2 view = (VideoCommonDetailItemView2) holder.itemView;
                VideoCommonDetailReplyItem replyItem = (VideoCommonDetailReplyItem) entity;
                view.setOnOnReplyClickLlistener(new VideoCommonDetailItemView2.OnReplyClickListener() {

                    @Override
                    public void onReplyClick(View v, VideoCommonDetailReplyItem item) {
                        // Choosing a reply row makes it the target and switches to replyMode 1, so
                        // sendComment uses that row's user id instead of the userId argument.
                        replyTarget = item;
                        replyMode = 1;
                        showSoftKeyboard();
                        inputEditText.setHint(getString(R.string.reply)
                                + replyTarget.getUserName());
                    }
                });
                // The second flag is false only for the last row, for example position 4 of 5
                // items; the third is true only at position 1.
                view.bind(replyItem, position + 1 != items.size(), position == 1, true);
            }
        });
        adapter.setReplyListener(this);
        adapter.setHintClickListener(new VideoCommentReplyAdapter.OnHintClickListener() {
            @Override
            public void onClick(View view) {
                // Restores the generic hint and clears replyAccount, replyMode and replyTarget.
                replyAccount = "";
                replyMode = 0;
                replyTarget = null;
                hintText = getString(R.string.reply_message);
                inputEditText.setHint(hintText);
            }
        });
    }


    /**
     * Makes the input focusable again, shows the IME and posts an InputEvent to the bus.
     */
    public void showSoftKeyboard() {
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput leaves the keyboard open if it is already showing.
        inputManager.showSoftInput(inputEditText, InputMethodManager.SHOW_IMPLICIT);
        BusProvider.post(new InputEvent());
    }

    @Subscribe
    public void commonSortEvent(CommonSortEvent event) {
        boolean commonHot = event.isCommonHot();
        boolean commonTime = event.isCommonTime();
        boolean commonSor = event.isCommonSor();
        // With hot off, time on and sor on, the result is 2/desc. With all three off it is 2/asc.
        // Any case with hot on is 1/desc. Other combinations keep the previous values, but the
        // list is still reloaded.
        if (!commonHot && commonTime && commonSor) {
            sortType = 2;
            sortOrder = "desc";
        } else if (!commonTime && !commonHot && !commonSor) {
            sortType = 2;
            sortOrder = "asc";
        } else if (commonHot) {
            sortType = 1;
            sortOrder = "desc";
        }
        items.clear();
        page = 1;
        loadComments(sortType);
    }

    @Override
    protected void loadData() {
        super.loadData();
        loadComments(sortType);
    }

    /**
     * The sortType parameter shadows the field. The request sends commonId, sortType, page, a
     * page size of 20 and sortOrder, in that order.
     */
    private void loadComments(int sortType) {
        HttpRequest.RequestParamsBuilder paramsBuilder = new HttpRequest.RequestParamsBuilder()
                .addCommonParams()
                .add(commonId)
                .add(sortType)
                .add(page)
                .add(20)
                .add(sortOrder);
        String requestUrl = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "videoCommentReply", paramsBuilder);
        new HttpRequest.RequestBuilder()
                .setHeaders(buildHeaders(new String[]{RequestUrlBuilder.buildCacheKey("videoCommentReply", requestUrl)}))
                .setCacheKey(RequestUrlBuilder.buildCacheKey("videoCommentReply", requestUrl))
                .setForceRefresh(false)
                .setUrl(requestUrl)
                .build()
                .execute(new StringResponseCallback<String>() {
                    @Override
                    public void onResponse(String body) {
                    }

                    @Override
                    public void onSuccess(String item, boolean isCache) {
                        // Success and failure both parse the body text and render it, always
                        // passing false instead of isCache.
                        onPageLoaded(parsePage(item), false);
                    }

                    @Override
                    public void onError() {
                        super.onError();
                    }

                    @Override
                    public void onFailure(String item) {
                        super.onFailure(item);
                        onPageLoaded(parsePage(item), false);
                    }

                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        showError(errorCode);
                        // Error -9996 additionally shows the network error toast after
                        // showError.
                        if (errorCode == -9996) {
                            ToastUtils.show(R.string.net_error_text);
                        }
                    }
                }, "videoCommentReply");
    }

    /**
     * Registers VideoCommentDetailDeserializer for the exact PageItem<VideoCommonDetailReplyItem>
     * type so Gson uses it instead of reflection. A new Gson instance is built on every call.
     */
    private PageItem<VideoCommonDetailReplyItem> parsePage(String text) {
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(new TypeToken<PageItem<VideoCommonDetailReplyItem>>() {
        }.getType(), new VideoCommentDetailDeserializer());
        builder.serializeNulls();
        Gson gson = builder.create();
        PageItem<VideoCommonDetailReplyItem> page = gson.fromJson(text,
                new TypeToken<PageItem<VideoCommonDetailReplyItem>>() {
                }.getType());
        return page;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.tv_send_common:
                // Login is checked first. A signed-out user gets a toast and the login flow with
                // request code 4102, and the input is left untouched.
                if (isLoggedIn()) {
                    String content = inputEditText.getText().toString().trim();
                    String accountInfo = PreferenceHelper.getInstance().getString("key_account_info", "");
                    Gson gson = new Gson();
                    // The stored account JSON supplies the user's own nickname, which is used to
                    // block replies to oneself.
                    UserInfo.DataBean userInfoBean = gson.fromJson(accountInfo, UserInfo.DataBean.class);
                    String userName = userInfoBean.getNickname();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.show(getString(R.string.common_content_empty_hint));
                        hideSoftKeyboard();
                    } else if (replyTarget != null && userName.equals(replyTarget.getUserName())) {
                        ToastUtils.show(getString(R.string.can_not_reyply_urself));
                        hideSoftKeyboard();
                    } else {
                        LoadingDialog.show(getContext(), "");
                        // Replies posted from this screen always use comment level "2".
                        sendComment("2", content);
                    }
                    // This reset runs on every branch, including empty or self-reply input.
                    // sendComment has already read replyTarget synchronously, so clearing it here
                    // does not change the request already built.
                    replyAccount = "";
                    hintText = getString(R.string.reply_message);
                    inputEditText.setText("");
                    inputEditText.setHint(hintText);
                    replyMode = 0;
                    replyTarget = null;

                } else {
                    ToastUtils.show(R.string.common_login_hint);
                    LoginNavigator.openHomePageForResult(getActivity(), 4102);
                }


                break;
        }

    }

    public void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);//隐藏软键盘
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getApplicationWindowToken(), 0);

    }

    private void sendComment(String cmtLevel, String content) {
        // The account name is re-read from preferences instead of trusting the cached value. If it
        // is empty, the loading dialog is closed and the home page opened.
        accountName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        if (TextUtils.isEmpty(accountName)) {
            LoadingDialog.dismiss();
            LoginNavigator.openHomePage(getActivity());
            return;
        }
        HttpRequest.RequestParamsBuilder paramsBuilder = null;
        // The two builders differ only in the last parameter: the comment author's userId for
        // replyMode 0, and the targeted row's user id otherwise. replyMode 1 relies on replyTarget
        // having been set alongside it.
        if (replyMode == 0) {
            paramsBuilder = new HttpRequest.RequestParamsBuilder()
                    .addCommonParams()
                    .addExtraParams()
                    .add(cmtLevel)
                    .add(content)
                    .add(videoId)
                    .add(commonId)
                    .add(userId);
        } else {
            paramsBuilder = new HttpRequest.RequestParamsBuilder()
                    .addCommonParams()
                    .addExtraParams()
                    .add(cmtLevel)
                    .add(content)
                    .add(videoId)
                    .add(commonId)
                    .add(replyTarget.getUserId());
        }
        String requestUrl = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "videoComment", paramsBuilder);
        new HttpRequest.RequestBuilder()
                .setShowLoading(true)
                .setHeaders(buildHeaders(new String[]{RequestUrlBuilder.buildCacheKey("videoComment", requestUrl)}))
                .setCacheKey(RequestUrlBuilder.buildCacheKey("videoComment", requestUrl))
                .setForceRefresh(false)
                .setUrl(requestUrl)
                .build()
                .execute(new ResponseCallback<BaseResult>() {
                    // On success the input is cleared, the keyboard is toggled and other screens
                    // are told via VideoCommentChangeEvent(2). The list is then emptied and
                    // reloaded at the current page.
                    @Override
                    public void onSuccess(BaseResult item, boolean isCache) {
                        LoadingDialog.dismiss();
                        inputEditText.setText("");
                        inputEditText.requestFocus();
                        InputMethodManager inputManager = (InputMethodManager) inputEditText.getContext().
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        ToastUtils.show(getString(R.string.send_common_succeed));
                        BusProvider.post(new VideoCommentChangeEvent(2, null));
                        items.clear();
                        page = 1;
                        loadData();

                    }

                    @Override
                    public void onFailure(BaseResult item) {
                        LoadingDialog.dismiss();
                        // The USER_SPEAK return code gets a dialog with the server message; every
                        // other code goes to showSendError.
                        if (item.getCode().equals(NetWorkCode.USER_SPEAK.getReturnCode())) {
                            AlertDialogFragment fragment = AlertDialogFragment.newInstance(false);
                            fragment.setMessage(item.getMsg());
                            fragment.setButtonText(ResUtils.getString(R.string.I_know));
                            fragment.show(getFragmentManager(), "");
                        } else {
                            showSendError(item);
                        }
                        hideSoftKeyboard();
                    }

                    @Override
                    public void onServerError(String msg) {
                        super.onServerError(msg);
                        LoadingDialog.dismiss();
                        // A message error shows the text in a dialog, calls ScreenUtils.reset and
                        // posts UserInfoChangeEvent.
                        AlertDialogFragment fragment = AlertDialogFragment.newInstance(false);
                        fragment.setMessage(msg);
                        fragment.setButtonText(ResUtils.getString(R.string.I_know));
                        fragment.show(getFragmentManager(), "");
                        ScreenUtils.reset();
                        BusProvider.post(new UserInfoChangeEvent());
                    }

                    @Override
                    public void onError() {
                        super.onError();
                        LoadingDialog.dismiss();
                        ToastUtils.show(getString(R.string.send_common_failure));
                        hideSoftKeyboard();
                    }

                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        LoadingDialog.dismiss();
                        // As in loadComments, only -9996 produces a toast here.
                        if (errorCode == -9996) {
                            ToastUtils.show(R.string.net_error_text);
                        }
                    }
                }, "videoComment");


    }

    /**
     * Called through CommonDetailItemView.ReplyListener. It only updates the hint and focus;
     * replyMode and replyTarget are left as they are, so the post goes to whichever target is
     * already set.
     */
    @Override
    public void onReplyClick(View view, CommonDetailItem item) {
        replyAccount = item.getAccount();
        replyNickname = item.getNickname();
        hintText = getString(R.string.reply_blank) + replyNickname + "：";
        inputEditText.setHint(hintText);
        inputEditText.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) inputEditText.getContext().
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    /**
     * Reads accountName again from preferences on every call.
     */
    public boolean isLoggedIn() {
        accountName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        return !TextUtils.isEmpty(accountName);
    }

    @Override
    protected boolean isRefreshEnabled() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_detail;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * When offline, shows the network error. When online, code "1009" shows the deleted-comment
     * hint and any other code shows the server message.
     */
    private void showSendError(BaseResult baseResult) {
        if (!NetworkMonitor.isNetworkAvailable()) {
            ToastUtils.show(getContext().getString(R.string.net_error_text));
        } else {
            if ("1009".equals(baseResult.getCode())){
                ToastUtils.show(ResUtils.getString(R.string.common_deleted_hint));
            }else {
                ToastUtils.show(baseResult.getMsg());
            }
        }
    }
}
