/*
 * A list-row view that shows one reply to a video comment and lets the viewer like it, report it,
 * or pass it on for replying. bind() stores the reply item and fills the inflated child views, and
 * every later click reads that stored item, so bind must run before any click is handled. Likes
 * and reports are sent as queued HTTP requests whose callbacks update the counter, the stored
 * item, toasts and dialogs. Login state comes from an account name cached from preferences. The
 * view is registered on the event bus only while it is attached to a window.
 */
package com.dortabex.center.ui.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.bean.VideoCommonDetailReplyItem;
import com.dortabex.center.business.network.NetWorkCode;
import com.dortabex.center.business.network.NetworkMonitor;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.UserInfoChangeEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.common.util.ViewInjector;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.ui.widget.dialog.LoadingDialog;
import com.dortabex.center.ui.widget.dialog.MessageDialog;
import com.dortabex.center.ui.widget.dialog.ReportDialog;
import com.dortabex.center.utils.ImageLoader;
import com.dortabex.center.utils.ResUtils;
import com.dortabex.center.utils.ScreenUtils;
import com.dortabex.center.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own click listener for the more, like, full-text and report controls wired up in
 * initViews, and dispatches on the clicked view's id.
 */
public class VideoCommonDetailItemView2 extends RelativeLayout implements View.OnClickListener {
	private TextView userName, replyHint;
	private TextView replyTime;
	private TextView contentText;
	private TextView favourCount;
	private ImageView commonIcon;
	private ImageView favourButton;
	private LinearLayout favourLayout;
	private LinearLayout moreLayout;
	private ImageView replyImage;
	private TextView deleteHint, handShankText;
	private View lineView, divider;
	private FragmentActivity activity;
	private TextView informText;
	/**
	 * Colour resource id resolved from the theme attribute, later passed to getColor to highlight
	 * the chosen popup item.
	 */
	private int themeColorRes;
	private AnimatorSet likeAnimator;
	private boolean ownReply;
	private PopupWindow popupWindow;
	private VideoCommonDetailReplyItem reply;
	/**
	 * Keys recorded by buildRequestKey. Only the keys matter, because every value put here is
	 * null.
	 */
	private Map<String, String> pendingKeys = new HashMap<>();
	/**
	 * Account name cached by isLoggedIn. It is read again from preferences on every call.
	 */
	private String accountName;
	private int favourType = 1;

	private OnReplyClickListener replyListener;

	public VideoCommonDetailItemView2(Activity activity) {
		super(activity);
		// The cast requires the caller to pass a FragmentActivity; any other Activity throws
		// ClassCastException here.
		this.activity = (FragmentActivity) activity;
		initViews();
	}

	private void initViews() {
		// Inflating with this as root attaches the layout's children directly under this
		// RelativeLayout, which every findView below relies on.
		LayoutInflater.from(getContext()).inflate(R.layout.item_video_common3, this);
		commonIcon = ViewInjector.findView(this, R.id.iv_common_icon);
		userName = ViewInjector.findView(this, R.id.tv_user_name2);
		replyHint = ViewInjector.findView(this, R.id.tv_hint_comment_reply);
		replyTime = ViewInjector.findView(this, R.id.tv_reply_time);
		moreLayout = ViewInjector.findView(this, R.id.click_more_layout, this);
		replyImage = ViewInjector.findView(this, R.id.video_reply_img);
		favourLayout = ViewInjector.findView(this, R.id.click_favour_layout, this);
		favourButton = ViewInjector.findView(this, R.id.click_favour);
		favourCount = ViewInjector.findView(this, R.id.tv_favour_count);
		contentText = ViewInjector.findView(this, R.id.tv_common_content);
		deleteHint = ViewInjector.findView(this, R.id.tv_hint_comment_delete);
		handShankText = ViewInjector.findView(this, R.id.tv_hand_shank);
		divider = ViewInjector.findView(this, R.id.line);
		informText = ViewInjector.findView(this, R.id.tv_inform);
		TypedValue resolveAttr = new TypedValue();
		// resolveRefs is true, so resourceId holds the referenced colour resource rather than an
		// inline value.
		getContext().getTheme().resolveAttribute(R.attr.themeColor, resolveAttr, true);
		themeColorRes = resolveAttr.resourceId;
		lineView = ViewInjector.findView(this, R.id.line_view);
		ViewInjector.findView(this, R.id.rl_show_full_text_convert, this);
		ViewInjector.findView(this, R.id.tv_jvbao, this);
		// Must run after favourButton is found, because the animators target it.
		initAnimator();

	}

	private void initAnimator() {
		likeAnimator = new AnimatorSet();
		likeAnimator.setDuration(400);
		// Each property passes through three keyframes over 400 ms: alpha fades out and back, and
		// scale grows to 1.5 and returns. The button therefore ends exactly where it started after
		// every run.
		likeAnimator.playTogether(ObjectAnimator.ofFloat(favourButton, "alpha", 1f, 0f, 1f), ObjectAnimator.ofFloat(favourButton, "scaleX", 1f, 1.5f, 1f), ObjectAnimator.ofFloat(favourButton, "scaleY", 1f, 1.5f, 1f));
	}

	public void bind(VideoCommonDetailReplyItem replyItem, boolean isFirst, boolean isLast, boolean ownReply) {
		// A null item leaves the previous binding and stored reply untouched.
		if (replyItem == null)
			return;
		if (likeAnimator != null) {
			// Stops a like animation still running from the item this recycled row showed before.
			likeAnimator.cancel();
		}
		this.reply = replyItem;
		this.ownReply = ownReply;
		// Resets visibility for a recycled row, since an earlier bind may have set it to GONE.
		replyHint.setVisibility(VISIBLE);
		if (TextUtils.isEmpty(replyItem.getReportName())) {
			replyHint.setVisibility(GONE);
		}else {
			// Wraps the whole name in bold tags before Html.fromHtml renders it. For example,
			// "Tom" yields the reply prefix followed by "<b>Tom</b> :".
			String name = replyItem.getReportName().replace(replyItem.getReportName(), "<b>" + TextUtils.htmlEncode(replyItem.getReportName()) + "</b>");
			String replyStringText = ResUtils.getString(R.string.reply_commt) + name +" :";
			replyHint.setText(Html.fromHtml(replyStringText));
		}
		userName.setText(replyItem.getUserName());
		replyTime.setText(replyItem.getCreateTime());
		updateLikeCount();
		ImageLoader.load(commonIcon, replyItem.getPortrait(), R.mipmap.photo_user);
		// Falls back to the no-joystick string when the handle name is empty.
		handShankText.setText(TextUtils.isEmpty(replyItem.getHandleName()) ? ResUtils.getString(R.string.no_use_joystick) : replyItem.getHandleName());
		// Only an isLike of exactly 1 shows the button as selected.
		favourButton.setSelected(replyItem.getIsLike() == 1);
		// The top divider shows only on the first row, and the bottom line is hidden only on the
		// last.
		divider.setVisibility(isFirst ? VISIBLE : GONE);
		lineView.setVisibility(isLast ? GONE : VISIBLE);
		setContent(replyItem);
	}

	private void updateLikeCount() {
		favourCount.setVisibility(VISIBLE);
		// Shows the stored like count as is; likeComment changes both this text and the item.
		favourCount.setText(reply.getLikeNum());
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.click_more_layout:
				//显示更多
				showMorePopup();
				break;
			case R.id.click_favour_layout:
				if (isLoggedIn()) {
					favourType = 1;
					// Sends 3 as the request's integer type. Whether the tap liked or unliked is
					// decided from the server's reply message, not from local state.
					likeComment(3);
				} else {
					ToastUtils.show(R.string.click_favour_login_hint);
					LoginNavigator.openSubPage((Context) activity, 4098);
				}
				break;
			case R.id.rl_show_full_text_convert:
				// With no listener set, a tap on the full-text area does nothing.
				if (replyListener != null) {
					replyListener.onReplyClick(v, reply);
				}
				break;
			case R.id.tv_jvbao:
				// 举报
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
	 * Builds a new popup on every call and replaces the popupWindow reference that the item click
	 * handlers dismiss.
	 */
	private void showMorePopup() {
		LayoutInflater factroy = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content = factroy.inflate(R.layout.video_comment_detail_pop, null);
		final TextView reportView = (TextView) content.findViewById(R.id.tv_common_report);
		final TextView replyView = (TextView) content.findViewById(R.id.tv_common_reply);

		int width = getResources().getDimensionPixelOffset(R.dimen.px300);
		int height = getResources().getDimensionPixelOffset(R.dimen.px223);

		popupWindow = new PopupWindow(content, width, height);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		reportView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Colours the chosen item with the theme colour and the other with the disabled
				// colour before acting.
				reportView.setTextColor(getResources().getColor(themeColorRes));
				replyView.setTextColor(getResources().getColor(R.color.ksw_md_solid_checked_disable));
				// 先判断用户是否登录，没登录则提示并跳转登录
				if (isLoggedIn()) {
					showReportDialog(true);
				} else {
					ToastUtils.show(R.string.inform_login_hint);
					LoginNavigator.openSubPage((Context) activity, 4098);
				}
				// Dismisses in both branches, after the report dialog or login page has been
				// requested.
				popupWindow.dismiss();
			}
		});
		replyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				replyView.setTextColor(getResources().getColor(themeColorRes));
				reportView.setTextColor(getResources().getColor(R.color.ksw_md_solid_checked_disable));
				// Closes the popup before handing the reply to the listener.
				popupWindow.dismiss();
				if (replyListener != null) {
					replyListener.onReplyClick(view, reply);
				}
			}
		});

		popupWindow.setAnimationStyle(R.style.popup_window_anim);
		ColorDrawable dw = new ColorDrawable(-1);
		// A background drawable is set so that outside touches, enabled below, can dismiss the
		// popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		int[] location = new int[2];
		replyImage.getLocationOnScreen(location);
		// Places the popup's left edge width minus 20 px to the left of replyImage and 7 px below
		// its top. For example, an image at (600,300) with width 300 puts the popup at (320,307).
		popupWindow.showAtLocation(replyImage, Gravity.NO_GRAVITY, location[0] - width + 20, location[1] + 7);

	}

	/**
	 * NullPointerExceptions raised while building or showing the dialog are printed, not thrown.
	 * Only confirm triggers a request, using the stored reply's reportId.
	 */
	private void showReportDialog(final boolean report) {
		try {
			ReportDialog dialog = new ReportDialog(getContext());
			dialog.setListener(new ReportDialog.ReportDialogListener() {

				@Override
				public void onConfirm(View v) {
					if (report) {
						reportComment(reply.getReportId());
					}
				}

				@Override
				public void onCancel(View v) {

				}
			});
			dialog.show();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	private void reportComment(String reportId) {
		HttpRequest.RequestParamsBuilder builder;
		// The parameters are positional. An empty reportId sends the comment id first with an
		// empty second slot; otherwise the first slot is empty and the report id goes second.
		if (TextUtils.isEmpty(reportId)) {
			builder = new HttpRequest.RequestParamsBuilder().addCommonParams().addExtraParams().add(reply.getCommentId()).add("");
		} else {
			builder = new HttpRequest.RequestParamsBuilder().addCommonParams().addExtraParams().add("").add(reportId);
		}
		String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "videoCommentReport", builder);
		// Sent without a loading indicator and tagged "videoCommentReport".
		new HttpRequest.RequestBuilder().setShowLoading(false).setUrl(url).build().execute(new ResponseCallback<BaseResult>() {

			@Override
			public void onSuccess(BaseResult response, boolean isCachedResponse) {
				ToastUtils.show(response.getMsg());
			}

			@Override
			public void onServerError(String code) {
				super.onServerError(code);
				// Dismisses any shared loading dialog and shows the forbidden code in a message
				// dialog. It then refreshes and posts UserInfoChangeEvent so bus subscribers
				// reload user info.
				LoadingDialog.dismiss();
				MessageDialog dialog = new MessageDialog(activity);
				dialog.setMessage(code);
				dialog.setButtonText(ResUtils.getString(R.string.I_know));
				dialog.show();
				ScreenUtils.reset();
				BusProvider.post(new UserInfoChangeEvent());
			}

			@Override
			public void onError() {
				super.onError();
				LoadingDialog.dismiss();
				ToastUtils.show(activity.getString(R.string.errcode_deny));
			}

			@Override
			public void onFailure(BaseResult response) {
				// The USER_SPEAK code shows the server message in a dialog; every other failure
				// code goes to handleRequestError.
				if (response.getCode().equals(NetWorkCode.USER_SPEAK.getReturnCode())) {
					MessageDialog dialog = new MessageDialog(activity);
					dialog.setMessage(response.getMsg());
					dialog.setButtonText(ResUtils.getString(R.string.I_know));
					dialog.show();
				} else {
					handleRequestError(response.getCode());
				}
			}

		}, "videoCommentReport");
	}

	private void likeComment(int favourType) {
		// Positional parameters: the integer type first, then the comment's report id.
		HttpRequest.RequestParamsBuilder builder = new HttpRequest.RequestParamsBuilder().addCommonParams().addExtraParams().add(favourType).add(reply.getCommentReportId());
		String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "videoLike", builder);
		// The tag joins this view's identity with the like cache key, so requests from different
		// rows get distinct tags.
		String requestKey = buildRequestKey(RequestUrlBuilder.buildCacheKey("videoLike", reply.getCommentReportId()));
		new HttpRequest.RequestBuilder().setTag(requestKey).setUrl(url).setUseCache(true).setCacheKey(RequestUrlBuilder.buildCacheKey("videoLike", reply.getCommentReportId())).setShowLoading(false).build().execute(new ResponseCallback<BaseResult>() {
			@Override
			public void onSuccess(BaseResult response, boolean front) {
				// A reply message containing the cancel string counts as an unlike. For example,
				// likeNum "5" becomes "4" with isLike 0; otherwise it becomes "6" with isLike 1. A
				// non-numeric count throws NumberFormatException.
				if (response.getMsg().contains(ResUtils.getString(R.string.cancel))) {
					favourCount.setText((Integer.valueOf(reply.getLikeNum()) - 1) + "");
					reply.setIsLike(0);
					reply.setLikeNum((Integer.valueOf(reply.getLikeNum()) - 1) + "");
					favourButton.setSelected(false);
					startLikeAnimation();
				} else {
					favourCount.setText((Integer.valueOf(reply.getLikeNum()) + 1) + "");
					reply.setLikeNum((Integer.valueOf(reply.getLikeNum()) + 1) + "");
					reply.setIsLike(1);
					favourButton.setSelected(true);
					startLikeAnimation();
				}
				ToastUtils.show(response.getMsg());

			}

			@Override
			public void onFailure(BaseResult response) {
				ToastUtils.show(response.getMsg());
			}

			@Override
			public void onError() {
				super.onError();

			}

			@Override
			public void onError(int stateCode) {
				super.onError(stateCode);
			}
		}, "videoLike");
	}

	// 以本视图加各段拼成请求标识，并记录下来
	protected String buildRequestKey(String... segments) {
		// Starts from this view's toString() and appends each segment after a comma. For example,
		// segments {"a","b"} give toString()+",a,b", and null segments give toString() alone.
		StringBuilder ks = new StringBuilder(toString());
		if (segments != null) {
			for (String s : segments) {
				ks.append(",").append(s);
			}
		}
		String key = ks.toString();
		pendingKeys.put(key, null);
		return key;
	}

	private void startLikeAnimation() {
		// bind cancels this same animator, so a row rebound mid-animation stops it.
		likeAnimator.start();
	}


	public boolean isLoggedIn() {
		// Reads preferences on every call; the stored value passes through
		// StringUtils.decode first.
		accountName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
		return !TextUtils.isEmpty(accountName);
	}

	private void handleRequestError(String errCode) {
		// Offline shows the network toast. Online, only code "1009" shows a toast and other codes
		// stay silent.
		if (!NetworkMonitor.isNetworkAvailable()) {
			ToastUtils.show(activity.getString(R.string.net_error_text));
		} else {
			if ("1009".equals(errCode)) {
				ToastUtils.show(getResources().getString(R.string.common_deleted_hint));
			}
		}
	}

	public void setContent(VideoCommonDetailReplyItem item) {
		// A null content shows as empty text, and surrounding whitespace is trimmed.
		String content = (item.getContent() != null) ? item.getContent().trim() : "";
		contentText.setText(content);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registration is paired with the unregister in onDetachedFromWindow, so the bus holds
		// this view only while it is on screen.
		BusProvider.register(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		BusProvider.unregister(this);
		super.onDetachedFromWindow();
	}

	/**
	 * Replaces any earlier listener. The more popup's reply item and the full-text area both
	 * report through it.
	 */
	public void setOnOnReplyClickLlistener(OnReplyClickListener onReplyClickListener) {
		this.replyListener = onReplyClickListener;
	}

	/**
	 * 回复监听
	 */
	public interface OnReplyClickListener {
		/**
		 * Receives the clicked view and the reply stored by the latest bind.
		 */
		void onReplyClick(View v, VideoCommonDetailReplyItem replyItem);
	}
}
