/*
 * Shows one game's detail page: it loads the game's gift list and then its info from the public
 * API, hosts a child DetailInfoFragment built from that info, and runs a share popup for copy, QQ,
 * Weixin and Weibo targets. The load is chained: loadData's gift-list request leads to
 * requestGameInfo, whose success fills gameInfo, reads the collected state, swaps in the detail
 * fragment and shows content. Sharing uses the qqShare and weiboSharing flags so that later
 * activity results and new intents are routed to the matching SDK. Dismissing the popup raises the
 * window alpha in small steps, posted through AlphaHandler onto the thread that owns the handler.
 */
package com.dortabex.center.ui.fragment;

import android.animation.ObjectAnimator;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.squareup.otto.Subscribe;
import com.tencent.tauth.Tencent;
import com.dortabex.center.R;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.bean.GameDetailBean;
import com.dortabex.center.bean.GiftDetailItemData;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.business.activate.CollectManager;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.CollectionChangeEvent;
import com.dortabex.center.common.bean.GameInfoList;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.common.util.ViewInjector;
import com.dortabex.center.ui.fragment.base.BaseCenterFragment;
import com.dortabex.center.ui.share.QqShareListener;
import com.dortabex.center.utils.AppInfoUtils;
import com.dortabex.center.utils.GameSessionUtils;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.PopupUtils;
import com.dortabex.center.utils.ShareHelper;
import com.dortabex.center.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.List;

/**
 * Acts as the popup's dismiss listener to restore the window alpha, and as the Weibo share
 * callback that gets results through doResultIntent.
 */
public class GameDetailFragment extends BaseCenterFragment implements PopupWindow.OnDismissListener,
        WbShareCallback {

    private String gameId;
    private DetailInfoFragment detailFragment;
    /**
     * Refreshed from CollectManager after game info arrives or fails, and on each
     * CollectionChangeEvent.
     */
    private boolean collected;
    private ImageView collectButton;
    private TextView shareView;
    /**
     * Starts as an empty object in initView so share taps made before the info loads still have
     * something to read; it is replaced by the first returned row.
     */
    private GameInfoList gameInfo;
    private PopupWindow sharePopup;
    /**
     * Current window alpha; onDismiss raises it toward 1 and AlphaHandler applies each step.
     */
    private float windowAlpha = 1f;
    private final String shareUrl = "http://gamecenter.example";
    /**
     * Created with the fragment, so its messages go to the Looper of the thread that constructs
     * it.
     */
    private AlphaHandler handler = new AlphaHandler(this);

    private WbShareHandler weiboShareHandler;
    /**
     * Set by the QQ targets and cleared by Weibo; onActivityResult hands results to the Tencent
     * SDK only while it is true.
     */
    private boolean qqShare;
    /**
     * Set when the Weibo target is tapped and cleared by each of the three Weibo callbacks;
     * onNewIntent only passes intents to the share handler while it is true.
     */
    private boolean weiboSharing;

    private String enterPath;
    private boolean fromIndex;

    public static GameDetailFragment newInstance() {
        GameDetailFragment fragment = new GameDetailFragment();

        return fragment;
    }

    @Override
    protected String getPageName() {
        return "page_game_detail";
    }

    @Override
    protected boolean showsTitleBar() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gamedetail;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void readArguments() {
        // Keys read here are "gameId", "enter_path" (empty if absent) and "isFromIndex" (false if
        // absent); the last two are passed on to the detail fragment.
        Bundle bundle = getArguments();
        if (bundle != null){
            gameId = bundle.getString("gameId");
            enterPath=bundle.getString("enter_path","");
            fromIndex=bundle.getBoolean("isFromIndex");
        }
    }

    @Override
    public void initView(View rootView) {

        // The handler is registered before any share so shareToWeibo and onNewIntent can use it.
        weiboShareHandler = new WbShareHandler(getActivity());
        weiboShareHandler.registerApp();

        setTitle(R.string.detail_title);
        initTitleBar();
        initStateViews();
        gameInfo = new GameInfoList();
        shareView = (TextView) findView(R.id.shareBtn);
        shareView.setOnClickListener(this);
        findView(R.id.float_btn_main).setOnClickListener(this);
        collectButton = (ImageView) findView(R.id.collectBtn);
        collectButton.setOnClickListener(this);

        // Starts the loading state; the data then arrives through loadData and requestGameInfo.
        showLoading();
    }

    private void toggleCollect() {
        if (!isLoggedIn()) {
            ToastUtils.show(R.string.common_login_hint);
            LoginNavigator.openHomePageForResult(getActivity(), 4102);
            return;
        }
        String user = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        final boolean wasCollected = collected;
        CollectManager.getInstance().submitCollect(user, gameId, wasCollected ? 0 : 1, 1, new CollectManager.CollectCallback() {
            @Override
            public void onSuccess(BaseResult result) {
                ToastUtils.show(wasCollected ? R.string.collect_cancel_success : R.string.collect_success);
                CollectManager.getInstance().fetchCollectList();
            }

            @Override
            public void onFailure(BaseResult result) {
                ToastUtils.show(result == null ? "" : result.getMsg());
            }
        });
    }

    private void loadCollectedState() {
        // With no game id the previous collected value is kept.
        if (!TextUtils.isEmpty(gameId)) {
            collected = CollectManager.getInstance().isGameCollected(gameId);
            refershCollectStatus(null);
        }
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The account name is stored encoded and decoded here; an empty value means no user is
        // logged in.
        String user = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        // Parameters go in this order: common and extra params, game id, 20, 1, an empty string
        // and the user name.
        RequestParamsBuilder paramBuilder = new RequestParamsBuilder()
                .addCommonParams()
                .addExtraParams()
                .add(gameId)
                .add(20)
                .add(1)
                .add("")
                .add(user);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "giftlist", paramBuilder);
        // Every callback calls requestGameInfo, so the game info is requested whether the gift
        // list succeeds or fails; the gift list result itself is not used here.
        new RequestBuilder()
                .setCacheKey(cacheKey(new String[]{RequestUrlBuilder.buildCacheKey("giftlist", url, "20")}))
                .setUrl(url)
                .setCacheKey(RequestUrlBuilder.buildCacheKey("giftlist", url))
                .setUseCache(false)
                .setUrl(url)
                .build()
                .execute(new ResponseCallback<PageItem<GiftDetailItemData>>() {

                    @Override
                    public void onSuccess(PageItem<GiftDetailItemData> result, boolean fromCache) {
                        requestGameInfo();
                    }
                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        requestGameInfo();
                    }
                    @Override
                    public void onFailure(PageItem<GiftDetailItemData> result) {
                        requestGameInfo();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                },"giftlist");
    }

    protected void requestGameInfo() {
        String user = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
        // The game id goes in before the extra params here, unlike the gift-list request, and is
        // followed by the app version name and the user name.
        RequestParamsBuilder paramBuilder = new RequestParamsBuilder()
                .addCommonParams()
                .add(gameId)
                .addExtraParams()
                .add(AppInfoUtils.getVersionName(getActivity()))
                .add(user);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "gameinfo", paramBuilder);
        // The cache key depends on the game id alone, so every user and app version shares one
        // key.
        new RequestBuilder()
                .setCacheKey(cacheKey(new String[]{RequestUrlBuilder.buildCacheKey("gameinfo", gameId)}))
                .setUrl(url)
                .setUseCache(false)
                .setCacheKey(RequestUrlBuilder.buildCacheKey("gameinfo", gameId))
                .build()
                .execute(new ResponseCallback<GameDetailBean>() {

                    @Override
                    public void onSuccess(GameDetailBean result, boolean fromCache) {
                        List<GameInfoList> rows = result.getData().getRows();
                        // With no rows the page switches to its error view and returns early.
                        if (rows == null || rows.isEmpty()) {
                            showError(1);
                            return;
                        }
                        // Only the first row is used as this page's game.
                        gameInfo = rows.get(0);
                        loadCollectedState();
                        showDetailFragment(result);
                        showContent();
                        Log.d("DetailInfoFragment##", "result:" + new Gson().toJson("" + result));
                        Log.d("DetailInfoFragment#1#", "gameInfoList:" + new Gson().toJson(gameInfo));
                    }

                    @Override
                    public void onFailure(GameDetailBean result) {
                        // A server-side error still refreshes the collected state before showing
                        // the server's message.
                        loadCollectedState();
                        showError(1);
                        ToastUtils.show(result == null ? "" : result.getMsg());
                    }

                    @Override
                    public void onError(int errorCode) {
                        super.onError(errorCode);
                        // Transport or HTTP failures switch the page to its error view instead.
                        showError(1);
                        Log.d("DetailInfoFragment##", "errorCode:" + errorCode);
                    }

                    @Override
                    public void onResponse(String response, int errorCode) {
                        super.onResponse(response, errorCode);
                        Log.d("DetailInfoFragment##", "response:" + response);
                    }
                }, "gameinfo");

    }

    private void showDetailFragment(GameDetailBean result) {
        // Network callbacks can arrive after the fragment is detached; the child fragment manager
        // can't be used then, so nothing is shown.
        if (!isAdded()) {
            return;
        }

        detailFragment = new DetailInfoFragment();
        detailFragment.setArguments(buildArguments(result));

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.container, detailFragment);
        // Allows the commit even after the state has been saved, since this runs from a network
        // callback whose timing the fragment does not control.
        ft.commitAllowingStateLoss();
    }

    private Bundle buildArguments(GameDetailBean result) {
        Bundle bundle = new Bundle();
        // The whole response bean is passed to the child as a Serializable under "bean", together
        // with the entry path and index flag read in readArguments.
        bundle.putSerializable("bean",result);
        bundle.putString("enter_path",enterPath);
        bundle.putBoolean("isFromIndex",fromIndex);
        return bundle;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.float_btn_main:
                // Logged-out users are sent to log in with request code 4102; logged-in users open
                // a sub-page with the game id under "gameid" and request code 4103, and nothing
                // opens if the id is empty.
                if (!isLoggedIn()) {
                    ToastUtils.show(R.string.common_login_hint);
                    LoginNavigator.openHomePageForResult(getActivity(), 4102);
                    return;
                } else {
                    if (!TextUtils.isEmpty(gameId)) {
                        Bundle args = new Bundle();
                        args.putString("gameid", gameId);
                        LoginNavigator.openSubPageForResultWithArgs(getActivity(), 4103, 4103, args);
                    }
                }
                break;
            case R.id.shareBtn:
                showSharePopup();
                break;
            case R.id.collectBtn:
                toggleCollect();
                break;
            case R.id.pop_copy:
                // The copy target puts shareUrl on the clipboard, not the game name.
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(shareUrl);
                ToastUtils.show(R.string.shuoyou_pop_copy_success);
                dismissPopup();
                break;
            case R.id.pop_qq:
                qqShare = true;
                // The first argument picks the QQ target: 0 for this button and 1 for
                // pop_qq_space; qqShare is set first so onActivityResult forwards the result to
                // the Tencent SDK.
                ShareHelper.getInstance(getActivity()).shareToQq(0, shareUrl, gameInfo.getIconpath(), gameInfo.getGamename());
                dismissPopup();
                break;
            case R.id.pop_qq_space:
                qqShare = true;
                ShareHelper.getInstance(getActivity()).shareToQq(1, shareUrl, gameInfo.getIconpath(), gameInfo.getGamename());
                dismissPopup();
                break;
            case R.id.pop_weixin:
                // Weixin shares leave qqShare as it was and set no flag, so no result routing is
                // done for them.
                ShareHelper.getInstance(getActivity()).shareToWeixin(0, shareUrl, gameInfo.getGamename(), gameInfo.getIconpath());
                dismissPopup();
                break;
            case R.id.pop_weixin_friend:
                ShareHelper.getInstance(getActivity()).shareToWeixin(1, shareUrl, gameInfo.getGamename(), gameInfo.getIconpath());
                dismissPopup();
                break;
            case R.id.pop_weibo:
                qqShare = false;
                // The flag is set before the install check, so it stays true if Weibo is missing
                // and no share starts.
                weiboSharing = true;
                if (!GameSessionUtils.isWeiboInstalled(getActivity())) {
                    ToastUtils.show(R.string.no_install_weibo);
                } else {
                    shareToWeibo(gameInfo.getIconpath(), shareUrl, gameInfo.getGamename());
                }
                dismissPopup();
                break;
            case R.id.pop_cancle:
                dismissPopup();
                break;
            default:
                break;
        }
    }


    /**
     * 分享到新浪微博
     *
     * @param imagePath     分享的图片地址
     * @param shareTextPath 分享的地址
     * @param shareTitle    分享的文字
     */
    public void shareToWeibo(final String imagePath, final String
            shareTextPath, final String shareTitle) {

        // Runs on a new thread because Glide's get() blocks until the 200 by 200 bitmap is loaded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An empty image path means nothing is shared at all, not even the text.
                    if (!TextUtils.isEmpty(imagePath)) {
                        TextObject textObject = new TextObject();
                        ImageObject imageObject = new ImageObject();
                        Bitmap cacheBitmap = (Bitmap) Glide.with(getActivity())
                                .load(imagePath)
                                .asBitmap()
                                .centerCrop()
                                .into(200, 200)
                                .get();
                        // Falls back to the app logo resource when no bitmap comes back.
                        if (cacheBitmap == null) {
                            cacheBitmap = BitmapFactory.decodeResource(ZApplication.getAppContext().getResources(), R.mipmap.logo_dortabex);
                        }
                        imageObject.setImageObject(cacheBitmap);
                        textObject.actionUrl = shareTextPath;
                        textObject.text = shareTitle;
                        textObject.title = getString(R.string.betop_title);
                        WeiboMultiMessage message = new WeiboMultiMessage();
                        message.textObject = textObject;
                        message.imageObject = imageObject;
                        // The message joins the image with a text object whose action URL is the
                        // share link, whose text is the game name and whose title is a fixed
                        // string resource.
                        weiboShareHandler.shareMessage(message, false);
                    }
                } catch (Exception e) {
                    // Load or share failures are printed and reported as a failed share on the
                    // handler's thread.
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onWbShareFail();
                        }
                    });
                }
            }
        }).start();
    }

    private boolean isLoggedIn() {
        // Same check as the account lookup in the requests: a decoded, non-empty account name.
        return !TextUtils.isEmpty(StringUtils.decode(
                PreferenceHelper.getInstance().getString("key_account_name", "")
        ));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Weibo results come back as a new intent to the activity; they are passed on only while a
        // Weibo share is in progress.
        if (weiboSharing) {
            weiboShareHandler.doResultIntent(intent, this);
        }
    }

    @Override
    public void onWbShareSuccess() {
        weiboSharing = false;
        ToastUtils.show(R.string.share_success);
    }

    @Override
    public void onWbShareCancel() {
        weiboSharing = false;
        ToastUtils.show(R.string.share_cancle);
    }

    @Override
    public void onWbShareFail() {
        weiboSharing = false;
        ToastUtils.show(R.string.share_error);
    }

    @Override
    public void onDismiss() {
        // Steps the window alpha back up to fully opaque.
        ZApplication.runInBackground(new Runnable() {
            @Override
            public void run() {
                // Each pass waits 4 ms and adds 0.01, so an alpha of 0.5 takes about 50 steps,
                // roughly 200 ms, to reach 1. The loop only runs while the alpha is below 1, and
                // the final step can go slightly past it.
                while (windowAlpha < 1f) {
                    try {
                        Thread.sleep(4);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = Message.obtain();
                    msg.what = 1;
                    windowAlpha += 0.01f;
                    // The value is boxed into the message because the window can't be changed from
                    // this background thread; AlphaHandler applies it.
                    msg.obj = windowAlpha;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Holds the fragment only weakly so queued alpha messages don't keep a destroyed fragment
     * reachable.
     */
    private static class AlphaHandler extends Handler {

        private WeakReference<GameDetailFragment> fragment;

        public AlphaHandler(GameDetailFragment fragment) {
            super();
            this.fragment = new WeakReference<GameDetailFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                // Only messages with what equal to 1 are handled; each one carries the float alpha
                // to apply.
                if (msg.what == 1) {
                    GameDetailFragment theFragment = fragment.get();
                    if (theFragment != null) {
                        theFragment.setWindowAlpha((float) msg.obj);
                    }
                }
            } catch (Exception e) {
                // Exceptions, such as no activity being attached when the window is looked up, are
                // logged and the step is skipped.
                LogUtils.error("" + e);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4103 && detailFragment != null) {
            detailFragment.onActivityResult(requestCode, resultCode, data);
        }

        // Only forwarded while the last share target chosen was QQ.
        if (qqShare) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new QqShareListener());
        }
    }


    @Subscribe
    public void refershCollectStatus(CollectionChangeEvent event) {
        // Any collection change re-reads this game's state; the event's contents are not checked.
        collected = CollectManager.getInstance().isGameCollected(gameId);

        // The icon is only updated when a collect button has been assigned.
        if (collectButton != null) {

            collectButton.setImageResource(collected ? R.mipmap.shuoyou_love_entity_while
                    : R.mipmap.shuoyou_love_empty_while);
        }

    }

    protected void showSharePopup() {
        // Resets the alpha for the newly opened popup.
        windowAlpha = 1f;
        final View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.shouyou_share_pop, null);

        // The popup fills the whole window; its content is placed by PopupUtils.adjustPopup.
        sharePopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT);

        final View view = popupView.findViewById(R.id.popRootView);

        // Waits for the first layout so the root view has its measured size, then removes itself
        // so the adjustment runs only once.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(
                        this);
                PopupUtils.adjustPopup(getContext(), getActivity().getWindow().getDecorView(), view);
            }
        });

        // Fades the popup's root view in from transparent over 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        animator.setDuration(500);
        animator.start();
        // A background drawable is set before showing; without one, older PopupWindow versions
        // don't dismiss on outside touches or the back key.
        sharePopup.setBackgroundDrawable(new BitmapDrawable());

        sharePopup.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // The listener is the fragment itself, whose onDismiss starts the alpha ramp.
        sharePopup.setOnDismissListener(this);

        setLayoutInScreen(sharePopup);
        // All popup buttons send their clicks to this fragment's onClick, which dismisses the
        // popup after each action.
        ViewInjector.findView(popupView, R.id.pop_copy, this);
        ViewInjector.findView(popupView, R.id.pop_qq, this);
        ViewInjector.findView(popupView, R.id.pop_qq_space, this);
        ViewInjector.findView(popupView, R.id.pop_weixin, this);
        ViewInjector.findView(popupView, R.id.pop_weibo, this);
        ViewInjector.findView(popupView, R.id.pop_weixin_friend, this);
        ViewInjector.findView(popupView, R.id.pop_cancle, this);


    }

    public void setLayoutInScreen(PopupWindow popupWindow) {
        // Only done on API 21 and newer; on older versions the popup keeps its default layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The flag is private, so it is set through reflection.
            try {
                Field mLayoutInScreen = PopupWindow.class.getDeclaredField("mLayoutInScreen");

                mLayoutInScreen.setAccessible(true);

                mLayoutInScreen.set(popupWindow, true);

            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }

    }

    private void dismissPopup() {
        // Safe to call when no popup has been created yet or when it is already closed.
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
    }

    public void setWindowAlpha(float windowAlpha) {
        // Needs an attached activity; AlphaHandler catches the exception if there is none.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = windowAlpha;
        getActivity().getWindow().setAttributes(lp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissPopup();
        if (handler != null) {
            // Drops queued alpha steps so none are applied after the fragment is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public boolean isDetailShowing() {
        // Returns false until the game info has loaded and a detail fragment has been created.
        if (detailFragment != null) {
            return detailFragment.isShowing();
        }
        return false;
    }

}
