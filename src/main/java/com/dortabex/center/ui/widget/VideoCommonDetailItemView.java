/*
 * Displays one video comment: the author, handle name, time, like count, reply count and text. It
 * also handles liking, reporting and the time and hot sort tabs. setData binds a
 * VideoCommonDetailReplyItem, cancels any running like animation and fills each view. onClick
 * routes the like and report taps, and both are allowed only when isLoggedIn finds a stored
 * account name. likeComment and reportComment build ordered parameter lists for the public URL and
 * send them through RequestBuilder, then update views, toasts and dialogs in their callbacks. Sort
 * tab taps and successful likes are posted on the bus, and the view is registered with the bus
 * only while it is attached to a window.
 */
package com.dortabex.center.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.bean.CommonSortEvent;
import com.dortabex.center.bean.VideoCommonDetailReplyItem;
import com.dortabex.center.business.network.NetWorkCode;
import com.dortabex.center.business.network.NetworkMonitor;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.UserInfoChangeEvent;
import com.dortabex.center.business.otto.VideoCommentChangeEvent;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.ui.widget.dialog.LoadingDialog;
import com.dortabex.center.ui.widget.dialog.MessageDialog;
import com.dortabex.center.ui.widget.dialog.ReportDialog;
import com.dortabex.center.utils.ResUtils;
import com.dortabex.center.utils.ScreenUtils;
import com.dortabex.center.utils.TextDrawableUtils;
import com.dortabex.center.utils.ToastUtils;
import com.dortabex.center.utils.ImageLoader;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.common.util.ViewInjector;

import java.util.HashMap;
import java.util.Map;

public class VideoCommonDetailItemView extends RelativeLayout implements View.OnClickListener{

    private TextView userNameView;
    private TextView handShankView;
    private TextView replyTimeView;
    private TextView contentView;

    private TextView informView;
    private TextView deleteHintView;
    private TextView favourCountView;
    private TextView timeSortView;
    private TextView hotSortView;
    private TextView replyNumView;

    private ImageView iconView;
    private ImageView favourIconView;

    private RelativeLayout replyListLayout;

    /**
     * Current comment, set by setData; the like and report requests read its ids, so they must not
     * run before setData.
     */
    private VideoCommonDetailReplyItem replyItem;

    /**
     * The constructor casts the given Activity to this type, so passing any other Activity throws
     * ClassCastException.
     */
    private FragmentActivity activity;

    /**
     * Filled by isLoggedIn, which reads it again from preferences on every call.
     */
    private  String accountName;

    /**
     * Resource id resolved from the theme's themeColor attribute in initViews.
     */
    private int themeColorResId;

    private int sortType = 1;

    /**
     * Every key made by buildRequestKey is recorded here as a map key with a null value.
     */
    private Map<String, String> requestKeys = new HashMap<>();

    public  VideoCommonDetailItemView(Activity context) {
        super(context);
        activity = (FragmentActivity) context;
        initViews();
    }

    /**
     * Built once and reused for every like toggle; setData cancels it whenever new data is bound.
     */
    private AnimatorSet likeAnimator;         // 点赞动画

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_video_common_detail, this);
        iconView = (ImageView) ViewInjector.findView(this, R.id.iv_common_icon);
        replyNumView = (TextView) ViewInjector.findView(this,R.id.comment_reply_num);
        replyListLayout = (RelativeLayout) ViewInjector.findView(this,R.id.re_common_list);

        userNameView = (TextView) ViewInjector.findView(this, R.id.tv_user_name);
        replyTimeView = (TextView) ViewInjector.findView(this, R.id.tv_reply_time);
        favourIconView = (ImageView) ViewInjector.findView(this,R.id.click_favour);
        favourCountView = (TextView) ViewInjector.findView(this,R.id.tv_favour_count);
        contentView = (TextView) ViewInjector.findView(this, R.id.tv_common_content);
        deleteHintView = (TextView) ViewInjector.findView(this, R.id.tv_hint_comment_delete);
        handShankView = (TextView) ViewInjector.findView(this,R.id.tv_hand_shank);
        informView = (TextView) ViewInjector.findView(this,R.id.tv_inform);
        timeSortView = (TextView)ViewInjector.findView(this,R.id.tv_common_time);
        hotSortView = (TextView)ViewInjector.findView(this,R.id.tv_common_hot);

        // Only these two ids use this view's onClick; the sort tabs get their own listeners in
        // initSortTabs.
        ViewInjector.findView(this, R.id.rl_show_full_text_convert, this);
        ViewInjector.findView(this,R.id.click_jubao_layout,this);

        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, reference chains are followed; if the theme gives a literal
        // colour instead of a resource, resourceId stays 0.
        getContext().getTheme().resolveAttribute(R.attr.themeColor, typedValue, true);
        themeColorResId = typedValue.resourceId;
        // Must come after the findView calls: the animator targets favourIconView and the sort
        // setup needs both tab views.
        initLikeAnimator();
        initSortTabs();

    }

    /**
     * 点赞动画
     */
    private void initLikeAnimator(){
        likeAnimator = new AnimatorSet();
        // The 400 ms applies to all three children. Alpha dips to 0 and back while both scales
        // grow to 1.5 and back, so the icon ends as it started.
        likeAnimator.setDuration(400);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(favourIconView, "alpha", 1f, 0f, 1f);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(favourIconView, "scaleX", 1f, 1.5f, 1f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(favourIconView, "scaleY", 1f, 1.5f, 1f);
        likeAnimator.playTogether(alphaAnimator, animatorX, animatorY);
    }

    public void setData(VideoCommonDetailReplyItem replyItem) {
        // A null item leaves the previous binding on screen unchanged.
        if (replyItem == null) {
            return;
        }

        if (likeAnimator != null) {
            // Stops an animation still running from an earlier like so it does not play over the
            // newly bound comment.
            likeAnimator.cancel();
        }
        this.replyItem = replyItem;
        // The reply count is a string; null or empty hides the reply block. Otherwise the label is
        // the comment_reply_left text, then the count, then a closing full-width parenthesis.
        if (!TextUtils.isEmpty(replyItem.getReplyNum())){
            replyListLayout.setVisibility(VISIBLE);
            replyNumView.setText(ResUtils.getString(R.string.comment_reply_left)+replyItem.getReplyNum()+"）");
        }else {
            replyListLayout.setVisibility(GONE);
        }
        userNameView.setText(replyItem.getNickName());
        replyTimeView.setText(replyItem.getCreateTime());
        updateLikeCount();
        // Falls back to the no_use_joystick text when the item has no handle name.
        handShankView.setText(TextUtils.isEmpty(replyItem.getHandleName()) ? ResUtils.getString(R.string.no_use_joystick) : replyItem.getHandleName());
        ImageLoader.load(iconView, replyItem.getPortrait(), R.mipmap.photo_user);

        // Like state is shown through the icon's selected flag: isLike 1 means selected, and any
        // other value means not selected.
        favourIconView.setSelected(replyItem.getIsLike() == 1);
        setContent(replyItem);
    }

    /**
     * 显示点赞数
     */
    private void updateLikeCount(){
        favourCountView.setVisibility(VISIBLE);
        // likeNum is shown as text here, and likeComment later parses the same value with
        // Integer.valueOf, so it is expected to hold a decimal number.
        favourCountView.setText(replyItem.getLikeNum());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_show_full_text_convert: // 点赞
                // When logged out, the user sees a hint toast and the login sub-page is opened
                // with 4098 as its argument.
                if (isLoggedIn()) {
                    sortType = 1;
                    // Always sends 2; onSuccess tells a like from an unlike only by the wording of
                    // the server message.
                    likeComment(2);
                } else {
                    ToastUtils.show(R.string.click_favour_login_hint);
                    LoginNavigator.openSubPage((Context) activity, 4098);
                }
                break;
            case R.id.click_jubao_layout: // 举报
                if (isLoggedIn()) {
                    showReportDialog(true);
                } else {
                    ToastUtils.show(R.string.inform_login_hint);
                    LoginNavigator.openSubPage((Context) activity, 4098);
                }
                break;


        }
    }

    /**
     * 设置排序
     */
    private void initSortTabs() {
        // Starting state: the time tab is selected and bold, and the hot tab is unselected.
        timeSortView.setSelected(true);
        timeSortView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        hotSortView.setSelected(false);

        timeSortView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                timeSortView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                hotSortView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                hotSortView.setSelected(false);
                // Tapping the time tab flips its selected flag and clears the hot tab. It shows
                // ic_common_sort when it becomes unselected and ic_common_inverted_sort when it
                // becomes selected. Example: the first tap after init turns true into false and
                // shows ic_common_sort.
                if (v.isSelected()){
                    timeSortView.setSelected(false);
                    TextDrawableUtils.setDrawable(getContext(), timeSortView, R.mipmap.ic_common_sort);
                }else {
                    timeSortView.setSelected(true);
                    TextDrawableUtils.setDrawable(getContext(),timeSortView,R.mipmap.ic_common_inverted_sort);
                }
                // The event carries the time flag, the hot flag and the time flag again; after
                // that first tap it is (false, false, false).
                BusProvider.post(new CommonSortEvent(timeSortView.isSelected(),hotSortView.isSelected(),timeSortView.isSelected()));

            }
        });
        hotSortView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hotSortView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                timeSortView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                timeSortView.setSelected(false);
                // The hot tab always ends up selected, so repeated taps post the same (false,
                // true, false) event again.
                hotSortView.setSelected(true);
                TextDrawableUtils.setDrawable(getContext(),timeSortView,R.mipmap.ic_common_sort_cancel);
                BusProvider.post(new CommonSortEvent(timeSortView.isSelected(),hotSortView.isSelected(),timeSortView.isSelected()));
            }
        });

    }

    /**
     * 举报对话框
     *
     * @param dialogType true 举报
     */
    private void showReportDialog(final boolean dialogType) {
        // A NullPointerException while building or showing the dialog is printed and swallowed,
        // and no dialog appears.
        try {
            final ReportDialog dialog = new ReportDialog(getContext());

            dialog.setListener(new ReportDialog.ReportDialogListener() {
                @Override
                public void onCancel(View v) {
                }

                @Override
                public void onConfirm(View v) {
                    // Only a true dialogType reports on confirm; cancelling does nothing.
                    if (dialogType) {
                        reportComment(replyItem.getReportId());
                    }
                }
            });

            dialog.show();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    // 举报评论
    private void reportComment(String barId) {
        RequestParamsBuilder builder;
        // Exactly one of the two id slots is filled. An empty barId sends the comment id first and
        // a blank second; otherwise the first is blank and barId goes second.
        if (TextUtils.isEmpty(barId)) {
            builder = new RequestParamsBuilder()
                    .addCommonParams()
                    .addExtraParams()
                    .add(replyItem.getCommentId())
                    .add("");
        } else {
            builder = new RequestParamsBuilder()
                    .addCommonParams()
                    .addExtraParams()
                    .add("")
                    .add(barId);
        }

        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "videoCommentReport", builder);
        new RequestBuilder()
                .setShowLoading(false)
                .setUrl(url)
                .build()
                .execute(new ResponseCallback<BaseResult>() {
                    private boolean reported;

                    @Override
                    public void onSuccess(BaseResult result, boolean cached) {
                        reported = true;
                        ToastUtils.show(result.getMsg());
                    }

                    @Override
                    public void onFailure(BaseResult result) {
                        // The USER_SPEAK code shows the server message in a dialog with an
                        // acknowledge button; any other code goes to handleNetError.
                        if(result.getCode().equals(NetWorkCode.USER_SPEAK.getReturnCode())){
                            MessageDialog dialog = new MessageDialog(activity);
                            dialog.setMessage(result.getMsg());
                            dialog.setButtonText(ResUtils.getString(R.string.I_know));
                            dialog.show();
                        }else {
                            handleNetError(result.getCode());
                        }
                    }

                    @Override
                    public void onServerError(String result) {
                        // A server error dismisses the loading dialog and shows the raw message.
                        // It then resets the screen and posts UserInfoChangeEvent.
                        super.onServerError(result);
                        LoadingDialog.dismiss();
                        final MessageDialog dialog = new MessageDialog(activity);
                        dialog.setMessage(result);
                        dialog.setButtonText(ResUtils.getString(R.string.I_know));
                        dialog.show();
                        ScreenUtils.reset();
                        BusProvider.post(new UserInfoChangeEvent());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        LoadingDialog.dismiss();
                        if (!reported) {
                            ToastUtils.show(activity.getString(R.string.errcode_deny));
                        }
                    }
                });
    }

    private void likeComment(int isLike) {
        RequestParamsBuilder builder = new RequestParamsBuilder()
                .addCommonParams()
                .addExtraParams()
                .add(isLike)
                .add(replyItem.getCommentId());
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "videoLike", builder);
        // The request key and the tag both come from "videoLike" plus the comment id; the key is
        // also prefixed with this view's identity through buildRequestKey.
        new RequestBuilder()
                .setCacheKey(buildRequestKey(RequestUrlBuilder.buildCacheKey("videoLike", replyItem.getCommentId())))
                .setUrl(url)
                .setUseCache(true)
                .setTag(RequestUrlBuilder.buildCacheKey("videoLike", replyItem.getCommentId()))
                .setShowLoading(false)
                .build()
                .execute(new ResponseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result, boolean cached) {

                        // A message containing the cancel text counts as an unlike: the count
                        // goes down by one and the icon is cleared. Any other message counts as a
                        // like and the count goes up by one, for example "12" becomes 13. The
                        // item keeps the new count and state, as in VideoCommonDetailItemView2.
                        if (result.getMsg().contains(ResUtils.getString(R.string.cancel))) {
                            replyItem.setLikeNum((Integer.valueOf(replyItem.getLikeNum()) - 1) + "");
                            replyItem.setIsLike(0);
                            favourCountView.setText(replyItem.getLikeNum());
                            favourIconView.setSelected(false);
                            startLikeAnimation();
                        } else {
                            replyItem.setLikeNum((Integer.valueOf(replyItem.getLikeNum()) + 1) + "");
                            replyItem.setIsLike(1);
                            favourCountView.setText(replyItem.getLikeNum());
                            favourIconView.setSelected(true);
                            startLikeAnimation();
                        }
                        ToastUtils.show(result.getMsg());
                        // Posted after every successful toggle, whether it was a like or an
                        // unlike.
                        BusProvider.post(new VideoCommentChangeEvent(2, null));
                    }

                    @Override
                    public void onFailure(BaseResult result) {
                        ToastUtils.show(result.getMsg());
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                    }
                }, "videoLike");
    }

    protected String buildRequestKey(String... params) {
        // The key starts with this view's toString, then each parameter after a comma; for
        // example, params "a" and "b" give toString + ",a,b". A null array adds nothing.
        StringBuilder builder = new StringBuilder(toString());
        if (params != null) {
            for (String param : params) {
                builder.append(",").append(param);
            }
        }
        String requestKey = builder.toString();
        requestKeys.put(requestKey, null);
        return requestKey;
    }

    private void startLikeAnimation() {
        likeAnimator.start();
    }

    /**
     * 用户是否登录
     *
     */
    public boolean isLoggedIn() {
        // Preferences are read on every call; the name is trimmed, so a name of only whitespace
        // counts as logged out.
        accountName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        return !TextUtils.isEmpty(accountName);
    }


    private void handleNetError(String resultCode) {
        // With no network, the network error toast is shown whatever the code. With a network,
        // code "1009" shows the deleted-comment hint, and other codes show nothing.
        if (!NetworkMonitor.isNetworkAvailable()) {
            ToastUtils.show(activity.getString(R.string.net_error_text));
        } else if ("1009".equals(resultCode)) {
            ToastUtils.show(getResources().getString(R.string.common_deleted_hint));
        }
    }

    public void setContent(VideoCommonDetailReplyItem replyItem) {
        // Null content becomes empty; otherwise leading and trailing whitespace is trimmed before
        // display.
        String content = replyItem.getContent() != null ? replyItem.getContent().trim() : "";
        contentView.setText(content);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration lasts only while the view is attached; it is undone in onDetachedFromWindow
        // before the superclass detach runs, so each registration is paired.
        BusProvider.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        BusProvider.unregister(this);
        super.onDetachedFromWindow();
    }
}
