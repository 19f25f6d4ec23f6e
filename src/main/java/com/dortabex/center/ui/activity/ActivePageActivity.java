/*
 * A full-screen WebView screen that loads the page URL passed in its intent and lets that page and
 * the app talk both ways. The page calls native code through JsBridge, registered as
 * "JsOperation", to share, log in, open other screens, show or hide title bars and start the
 * accelerometer. Native code answers by loading javascript: URLs such as shareCallback, onRefresh,
 * getHandleState, onKeyDown and deviceMotionEvent. The share fields are filled by bridge calls and
 * read later by the share popup's buttons in onClick. pendingJsEvent is set before another screen
 * opens and is replayed once in onResume.
 */
package com.dortabex.center.ui.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.squareup.otto.Subscribe;
import com.tencent.tauth.Tencent;
import com.dortabex.center.R;
import com.dortabex.center.api.ApiClient;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.ActiveInfo;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.SocialShareEntity;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.DeviceChangeEvent;
import com.dortabex.center.business.otto.ObtainedThemeEvent;
import com.dortabex.center.business.otto.ShareClickEvent;
import com.dortabex.center.business.otto.ShareEvent;
import com.dortabex.center.business.otto.ThemeChangeEvent;
import com.dortabex.center.business.otto.ToMyGameEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.common.util.ViewInjector;
import com.dortabex.center.ui.share.OnResultCallback;
import com.dortabex.center.ui.share.QqShareListener;
import com.dortabex.center.ui.fragment.base.BaseImmersiveFragmentActivity;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.ui.tools.VideoWebChromeClient2;
import com.dortabex.center.ui.widget.ScrollWebView;
import com.dortabex.center.ui.widget.HtmlImageGetter;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.AppInfoUtils;
import com.dortabex.center.utils.GameSessionUtils;
import com.dortabex.center.utils.ShareHelper;
import com.dortabex.center.utils.ToastUtils;
import com.dortabex.center.utils.ScreenUtils;
import com.dortabex.center.utils.StatusBarUtils;

import java.util.List;

public class ActivePageActivity extends BaseImmersiveFragmentActivity implements SensorEventListener,
        View.OnClickListener, WbShareCallback {

    /**
     * Holds the page; every native-to-page message goes through its loadUrl with a javascript:
     * URL.
     */
    private ScrollWebView webView;
    /**
     * The page URL read from the intent in bindViews; isTrustedPage and refreshDeviceState compare
     * links and states against it.
     */
    private String url;
    private ProgressBar progressBar;
    private WbShareHandler wbShareHandler;
    private View commentBar, commentBar1, actionBar;
    private TextView barTitle, titleText1, barTitle1;

    private boolean  firstLoad         = true;
    private PopupWindow sharePopup;
    /**
     * Start times of the last QQ and Weixin shares, in milliseconds. They are passed to
     * ShareHelper as strings, and shareCallback(ShareEvent) accepts only an event that carries the
     * same string back.
     */
    private long   qqShareTime, weixinShareTime;
    /**
     * Share data set by the bridge's share and shareInfo and read by the popup buttons. shareUrl
     * must be non-empty before the share_image button opens the popup.
     */
    private String shareUrl, shareImageUrl, shareTitle, shareContent;
    /**
     * Set by the pop_qq and pop_qq_space buttons and cleared by pop_weibo. onActivityResult
     * forwards results to Tencent only while it is true.
     */
    private boolean tencentSharePending;
    private SensorManager sensorManager;
    private Sensor        accelerometer;

    /**
     * Defaults to true, so the back key leaves the screen even when the WebView has history, until
     * the page calls isNeedFinish(false).
     */
    private boolean needFinish = true;
    /**
     * Set by the page through setActiveTag. When it equals "yongjie", onKeyDown hands the back key
     * to the page's nativeGoBack.
     */
    private String          activeTag;
    /**
     * Parsed from JSON by setActiveInfo. While it is null, share reports use an empty id and
     * toPush opens nothing.
     */
    private ActiveInfo      activeInfo;
    private FrameLayout videoFullView;

    /**
     * Handles fullscreen video; all back paths check isVideoFullscreen first, so leaving
     * fullscreen video takes priority over going back.
     */
    private VideoWebChromeClient2 videoChromeClient;

    /**
     * Names a refresh reason ("browse" or "publish") set just before another screen opens.
     * onResume sends it to the page's onRefresh and then clears it, so each value is sent at most
     * once.
     */
    private String  pendingJsEvent = "";
    /**
     * The button last used: 1 pop_qq, 2 pop_qq_space, 3 pop_weixin, 4 pop_weixin_friend.
     * shareCallback(ShareEvent) uses it to pick the code it reports to the page.
     */
    private int shareChannel;
    private final int SHARE_QQ = 0X01;

    /**
     * The NEW_TASK flag lets this start from a context that is not an Activity, such as the
     * application context.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context,ActivePageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    @Override
    protected void initBeforeSetContentView() {
        super.initBeforeSetContentView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets finishAllActivities and the bridge's exit close this screen along
        // with the others in the list; onDestroy removes it again.
        ZApplication.activityList.add(this);//把当前启动的Acitivty加入到堆栈中
        StatusBarUtils.setStatusBar(this, true, new OnResultCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFail() {

            }
        });
    }

    private void finishAllActivities(){
        if (ZApplication.activityList.size() > 0 && ZApplication.activityList != null){
            for (Activity activity:ZApplication.activityList){
                activity.finish();
            }
        }
    }

    /**
     * Resumes the WebView and its JavaScript timers, then replays pendingJsEvent. For example,
     * after toTopics set "browse", returning here loads javascript:onRefresh('browse') once and
     * then clears the field.
     */
    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
        if (!TextUtils.isEmpty(pendingJsEvent)) {
            LogUtils.debug("javascript-log", "javascript:onRefresh('" + pendingJsEvent + "')");
            webView.loadUrl("javascript:onRefresh('" + pendingJsEvent + "')");
        }
        pendingJsEvent = "";
    }

    @Override
    protected void bindViews() {
        Intent intent = getIntent();
        if (intent != null) {
            // The URL is read before super.bindViews and before loadUrl below, which depends on
            // it.
            url = intent.getStringExtra(getString(R.string.url));
        }

        super.bindViews();
        webView = (ScrollWebView) findView(R.id.webview);


        // A zero color is fully transparent, so the layout behind shows through until the page
        // draws.
        webView.setBackgroundColor(0);
        progressBar = (ProgressBar) findView(R.id.wv_progress);
        commentBar = (View) findView(R.id.comment_bar);
        commentBar1 = (View) findView(R.id.comment_bar1);
        ((View) findView(R.id.comment_back)).setOnClickListener(this);
        ((View) findView(R.id.comment_back1)).setOnClickListener(this);
        ((ImageView) findView(R.id.share_image)).setOnClickListener(this);
        barTitle1 = (TextView) findView(R.id.bar_title1);
        titleText1 = (TextView) findView(R.id.title1);
        ((View) findView(R.id.back1)).setOnClickListener(this);
        barTitle = (TextView) findView(R.id.bar_title);
        actionBar = (View) findView(R.id.actionBar);

        videoFullView = (FrameLayout) findView(R.id.video_full_view);

        //初始化webView控件设置
        WebSettings settings = webView.getSettings();
        // 覆写WebChromeClient使其支持全屏视频播放
        videoChromeClient = new VideoWebChromeClient2(videoFullView, null, webView);

        settings.setSupportZoom(true); // 支持缩放
        settings.setDisplayZoomControls(false);
        settings.setBuiltInZoomControls(true); // 设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setUseWideViewPort(true); // 将图片调整到适合WebView的大小
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); // 支持内容重新布局
        settings.supportMultipleWindows();
        settings.setAllowFileAccess(true); //设置允许访问文件数据
        // Network images stay blocked until onPageFinished lifts the block, so the page's text
        // appears first.
        settings.setBlockNetworkImage(true);// 先加载文字，后加载图片
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // The bridge is added after this load is requested; on later loads within this WebView,
        // "JsOperation" is also available to the page.
        webView.loadUrl(url);
        webView.addJavascriptInterface(new JsBridge(), "JsOperation");

        // The mixed-content mode exists only from Lollipop on, so the call is guarded by the
        // version check; any error it throws is ignored.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);  //WebView的https请求加载http的资源
            }
        } catch (Throwable ignored) { }
        //网页中需要支持下载时调用，不然下载链接会没反应
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                // The WebView does not download files itself; the download URL goes to the system
                // as a view intent, and a new task is required.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        //微博
        wbShareHandler = new WbShareHandler(this);
        // Registration must come before any shareToWeibo call; results return through onNewIntent
        // and the WbShareCallback methods.
        wbShareHandler.registerApp();
        webView.setWebChromeClient(videoChromeClient);
        videoChromeClient.setOnToggledFullscreen(new VideoWebChromeClient2.OnToggledFullscreenListener() {

            @Override
            public void onToggledFullscreen(boolean fullscreen) {
                // Fullscreen video locks the screen to landscape, and leaving it returns to
                // portrait.
                int screenOrientation = fullscreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                setRequestedOrientation(screenOrientation);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtils.debug("onPageStarted-url", url);

                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtils.debug("onPageFinished-url", url);
                progressBar.setVisibility(View.GONE);
                // Lifts the image block set in bindViews once the page has finished, then sends
                // the gamepad state, because the page can only handle getHandleState after it has
                // loaded.
                webView.getSettings().setBlockNetworkImage(false);

                //如果是更换我的手柄传值
                refreshDeviceState();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false keeps the link in this WebView and its bridge. A link whose host
                // matches neither the opened page nor the app's web root goes to the system, and
                // returning true stops the WebView from loading it.
                if (!isTrustedPage(url)) {
                    openInSystem(url);
                    return true;
                }
                return false;
            }
        });

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        LogUtils.debug("ActivePageActivity-Url", url);
    }

    /** Whether link may load with the JS bridge: on the host of the page the app opened here, or on the app's web host. */
    private boolean isTrustedPage(String link) {
        String host = Uri.parse(link).getHost();
        return host != null && (host.equals(Uri.parse(url).getHost()) || host.equals(Uri.parse(UrlConfig.getWebRootUrl()).getHost()));
    }

    /** Hands link to the system (a web page goes to the browser); nothing happens when no app takes it. */
    private void openInSystem(String link) {
        // Any failure, such as no activity for the link, is swallowed, so the page gets no
        // feedback.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (Throwable ignored) { }
    }

    /**
     * Back is always consumed here. The order is: leave fullscreen video; else go back in history
     * when the page has set needFinish to false; else let the page handle it when activeTag is
     * "yongjie"; otherwise leave the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (videoChromeClient.isVideoFullscreen()) {
                videoChromeClient.onHideCustomView();
            } else {
                if (webView.canGoBack() && !needFinish) {
                    webView.goBack();
                } else {
                    if ("yongjie".equals(activeTag)) {
                        webView.loadUrl("javascript:nativeGoBack()");
                    } else {
                        onBackPressed();
                    }
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Closes any popup already open before building a new one, so only one share popup exists at a
     * time. An empty text hides the hint line; any other text is rendered as HTML, with images
     * loaded through HtmlImageGetter.
     */
    protected void showSharePopup(String text) {
        if (sharePopup != null) {
            sharePopup.dismiss();
            sharePopup = null;
        }

        final View view = getLayoutInflater().inflate(R.layout.activity_share_pop, null);
        sharePopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View popRootView = view.findViewById(R.id.popRootView);
        view.findViewById(R.id.bg_layout1);
        TextView shareText = (TextView) view.findViewById(R.id.share_hint_text);
        if (TextUtils.isEmpty(text)) {
            shareText.setVisibility(View.GONE);
        } else {
            shareText.setVisibility(View.VISIBLE);
            shareText.setText(Html.fromHtml(text, new HtmlImageGetter(shareText, this), null));
        }
        // The popup fills the screen, so tapping anywhere on its root that is not a button
        // dismisses it.
        view.findViewById(R.id.popRootView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSharePopup();
            }
        });

        popRootView.setBackgroundColor(getResources().getColor(R.color.color_cc14181F));
        // Fades the dimmed background in from transparent to opaque over 500 ms.
        ObjectAnimator bgAnimator = ObjectAnimator.ofFloat(popRootView, "alpha", 0.0f, 1.0f);
        bgAnimator.setDuration(500);
        bgAnimator.start();

        // A background drawable is set alongside outside touch, so touches outside the popup can
        // dismiss it.
        sharePopup.setBackgroundDrawable(new BitmapDrawable());
        sharePopup.setOutsideTouchable(true);
        sharePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

        // Each share button is wired to this activity's onClick, where the channel logic lives.
        ViewInjector.findView(view, R.id.pop_copy, this);
        ViewInjector.findView(view, R.id.pop_qq, this);
        ViewInjector.findView(view, R.id.pop_qq_space, this);
        ViewInjector.findView(view, R.id.pop_weixin, this);
        ViewInjector.findView(view, R.id.pop_weibo, this);
        ViewInjector.findView(view, R.id.pop_weixin_friend, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the returned intent to the Weibo handler, which reports the result through
        // onWbShareSuccess, onWbShareCancel or onWbShareFail.
        wbShareHandler.doResultIntent(intent, this);
    }

    public void reloadWebView() {
        webView.reload();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only QQ shares are passed to Tencent's result handling; other results skip it.
        if (tencentSharePending) {
            Tencent.onActivityResultData(requestCode, resultCode, data, new QqShareListener());
        }
        // 登录或注册后回调
        if (requestCode == 8209 && resultCode == 8193) {
            reloadWebView();
        }
    }

    /**
     * Receives events only after the page calls registerSensor, and stops after unregisterSensor
     * or onDestroy.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        LogUtils.debug("Sensor onSensorChanged");
        // 获取手机X，Y，Z坐标加速度
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[SensorManager.DATA_X];
            float y = event.values[SensorManager.DATA_Y];
            float z = event.values[SensorManager.DATA_Z];
            LogUtils.debug("Sensor onSensorChanged x=>" + x+",y=>" + y +",z=>" + z);
            // All three axes must exceed 10 in magnitude at once. For example, x=12, y=-11, z=10.5
            // notifies the page, while x=12, y=9, z=15 does not, because y falls short.
            if (Math.abs(x) > 10 && Math.abs(y) > 10 && Math.abs(z) > 10) {
                webView.loadUrl("javascript:deviceMotionEvent()");
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        LogUtils.debug("Sensor onAccuracyChanged");
    }

    @Override
    public void onClick(View v) {
        // Share buttons in the popup reach this method as well as the title-bar buttons, through
        // ViewInjector.
        switch (v.getId()) {
            // Unlike the back key, the title-bar back buttons ignore needFinish and activeTag:
            // they leave fullscreen video, else go back in history, else finish.
            case R.id.back1:
                if (videoChromeClient.isVideoFullscreen()) {
                    videoChromeClient.onHideCustomView();
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.ivcancle:
                finishAllActivities();
                break;
            case R.id.share_image:
                if (!TextUtils.isEmpty(shareUrl)) {
                    showSharePopup("");
                }
                break;
            case R.id.comment_back1:
            case R.id.comment_back:
                if (videoChromeClient.isVideoFullscreen()) {
                    videoChromeClient.onHideCustomView();
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.pop_cancle:
                dismissSharePopup();
                break;
            case R.id.pop_copy:
                // Copies shareUrl, tells the page shareCallback(5), then closes the popup.
                ClipboardManager cmb = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
                cmb.setText(shareUrl);
                ToastUtils.show(R.string.shuoyou_pop_copy_success);
                webView.loadUrl("javascript:shareCallback(5)");
                dismissSharePopup();
                break;
            case R.id.pop_qq:
                // QQ and Qzone differ only in the first argument to shareToQq (0 or 1) and in
                // shareChannel. The time sent along lets shareCallback(ShareEvent) match the
                // result later.
                tencentSharePending = true;
                shareChannel = 1;
                qqShareTime = System.currentTimeMillis();
                ShareHelper.getInstance(this).shareToQq(0, shareUrl, shareImageUrl, shareTitle, shareContent, String.valueOf(qqShareTime));
                dismissSharePopup();
                break;
            case R.id.pop_qq_space:
                tencentSharePending = true;
                shareChannel = 2;
                qqShareTime = System.currentTimeMillis();
                ShareHelper.getInstance(this).shareToQq(1, shareUrl, shareImageUrl, shareTitle, shareContent, String.valueOf(qqShareTime));
                dismissSharePopup();
                break;
            case R.id.pop_weibo:
                tencentSharePending = false;
                // The popup closes whether or not the Weibo app is installed.
                if (!GameSessionUtils.isWeiboInstalled(this)){
                    ToastUtils.show(R.string.no_install_weibo);
                }else{
                    shareToWeibo();
                }
                dismissSharePopup();
                break;
            case R.id.pop_weixin:
                // The two Weixin buttons differ only in the first argument to shareToWeixin (0 or
                // 1) and in shareChannel 3 or 4.
                weixinShareTime = System.currentTimeMillis();
                shareChannel = 3;
                ShareHelper.getInstance(this).shareToWeixin(0, shareUrl, shareTitle, shareImageUrl, shareContent, String.valueOf(weixinShareTime));
                dismissSharePopup();
                break;
            case R.id.pop_weixin_friend:
                weixinShareTime = System.currentTimeMillis();
                shareChannel = 4;
                ShareHelper.getInstance(this).shareToWeixin(1, shareUrl, shareTitle, shareImageUrl, shareContent, String.valueOf(weixinShareTime));
                dismissSharePopup();
                break;

        }
    }

    /**
     * Safe to call when no popup exists or it is already closed.
     */
    private void dismissSharePopup() {
        if (sharePopup != null && sharePopup.isShowing()) {
            sharePopup.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Steps run in this order: remove this screen from the list, stop sensor events, detach the
     * WebView from its parent, stop it, turn off JavaScript, clear it, then destroy it. Errors
     * from destroy are ignored so super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        ZApplication.activityList.remove(this);
        if (sensorManager != null) {
            // Removes this listener from every sensor, including one registered through the
            // bridge.
            sensorManager.unregisterListener(this);
        }
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }

            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable ex) {

            }
        }
        super.onDestroy();
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
     */
    public void dialPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Same as dialPhone; the bridge reaches it through jsCallPhone1.
     */
    public void dialPhoneSecond(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * An empty URL does nothing. When the package is installed, the URL goes to a fixed activity
     * in that app; otherwise, or if that attempt throws, it goes to a plain ACTION_VIEW intent,
     * and that fallback is not itself guarded.
     */
    private void openTaobao(String url) { //直接调用的是Android的 openTaobao
        if (!TextUtils.isEmpty(url)) {
            try {
                if (GameSessionUtils.isAppInstalled(this, "com.taobao.taobao")) {
                    Intent intent = new Intent();
                    intent.setAction("Android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    intent.setClassName("com.taobao.taobao", "com.taobao.android.shop.activity.ShopUrlRouterActivity");
                    startActivity(intent);
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            } catch (Throwable ex) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }

    }

    /**
     * Follows the same steps as openTaobao, but for the com.tmall.wireless package and its splash
     * activity.
     */
    private void openTmall(String url) {
        if (!TextUtils.isEmpty(url)) {
            try {
                if (GameSessionUtils.isAppInstalled(this, "com.tmall.wireless")) {
                    Intent intent = new Intent();
                    intent.setAction("Android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    intent.setClassName("com.tmall.wireless", "com.tmall.wireless.splash.TMSplashActivity");
                    startActivity(intent);
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            } catch (Throwable ex) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }

    }

    /**
     * Skips the install check and tries the fixed detail activity directly. Any failure falls back
     * to a plain view intent, and a failure there is swallowed.
     */
    private void openTaobaoDetail(String url){
        Intent intent = new Intent();
        intent.setAction("Android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        try {
            intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
            startActivity(intent);
        }catch (Throwable e){
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, content_url));
            } catch (Throwable ignored) {
            }
        }
    }


    /**
     * Logged in means the stored "key_account_name" value decodes to a non-empty string.
     */
    private boolean isLoggedIn() {
        String accountJson = PreferenceHelper.getInstance().getString("key_account_name", "");
        String accountSid = StringUtils.decode(accountJson);
        return !TextUtils.isEmpty(accountSid);
    }

    /**
     * The post text is the share content followed by the link, and shareImageUrl is passed as the
     * image path. The false flag is passed to shareMessage unchanged.
     */
    public void shareToWeibo() {

        TextObject textObject = new TextObject();
        textObject.text = shareContent + shareUrl;
        textObject.title = shareTitle;
        textObject.actionUrl = shareUrl;

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = textObject;

        ImageObject imageObject = new ImageObject();
        imageObject.imagePath = shareImageUrl;
        weiboMessage.imageObject = imageObject;
        wbShareHandler.shareMessage(weiboMessage, false);
    }

    @Override
    public void onWbShareSuccess() {
        // A Weibo share reports 4 to the page; cancel and failure only show a toast.
        webView.loadUrl("javascript:shareCallback(4)");
        ToastUtils.show(R.string.share_success);
    }

    @Override
    public void onWbShareCancel() {
        ToastUtils.show(R.string.share_cancle);
    }

    @Override
    public void onWbShareFail() {
        ToastUtils.show(R.string.share_error);

    }



    /**
     * Delivered by the Otto bus; recreating the activity reloads the page under the new theme.
     */
    @Subscribe
    public void refreshThemeSetting(ThemeChangeEvent event) {
        recreate();
    }

    /**
     * Reports only a result whose channel and time match the share started here. For example,
     * after pop_weixin_friend (shareChannel 4) with weixinShareTime t, an event with the Weixin
     * channel and String t reports 2. The full mapping is 3→1, 4→2, 1→6 and 2→3.
     */
    @Subscribe
    public void shareCallback(ShareEvent event) {
        //微信 和 微信朋友圈
        if (event.getChannel().equals(ShareHelper.getInstance(this).weixinChannel) && event.getTime().equals(String.valueOf(weixinShareTime))) {
            if (shareChannel==3){
                webView.loadUrl("javascript:shareCallback(1)");
            }else if (shareChannel==4){
                webView.loadUrl("javascript:shareCallback(2)");
            }
        //qq 和 空间
        } else if (event.getChannel().equals(ShareHelper.getInstance(this).qqChannel) && event.getTime().equals(String.valueOf(qqShareTime))) {

            if (shareChannel==1){
                webView.loadUrl("javascript:shareCallback(6)");
            }else if (shareChannel==2){
                webView.loadUrl("javascript:shareCallback(3)");
            }

        }
    }

    @Subscribe
    public void shareCallback(ShareClickEvent event) {
        // Reports the share to the server under the active page's id, or under "" before
        // setActiveInfo has run. Only on success is the page asked to refresh with 'share';
        // failures are ignored.
        ApiClient.getInstance().reportShare(activeInfo == null ? "" : activeInfo.getActiveId(), event.getShareType(), new ResponseCallback<BaseDataResult<List>>() {
            @Override
            public void onSuccess(BaseDataResult<List> result, boolean isCache) {
                webView.loadUrl("javascript:onRefresh('share')");
                LogUtils.debug("javascript-log","javascript:onRefresh('share')");
            }

            @Override
            public void onFailure(BaseDataResult<List> result) {

            }
        });
    }

    /**
     * Uses the decor view's window token, so it works whichever view, such as the WebView's input,
     * holds focus.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        IBinder windowToken = getWindow().getDecorView().getWindowToken();
        imm.hideSoftInputFromWindow(windowToken, 0);
    }


    @Subscribe
    public void deviceChangeByOtto(DeviceChangeEvent event) {
        refreshDeviceState();
    }

    /**
     * Acts only on the page at the web root plus "btActivity/#/" or on a URL containing
     * "isHandleActive". It sends 1 when AppState.connectedDeviceName is non-empty and 0 otherwise;
     * it runs on every page finish and on each DeviceChangeEvent.
     */
    private void refreshDeviceState() {
        if (url.equals(UrlConfig.getWebRootUrl() + "btActivity/#/") || url.contains("isHandleActive")) {
            if (!TextUtils.isEmpty(AppState.connectedDeviceName)) {
                LogUtils.info("DeviceChangeEvent connect");
                webView.loadUrl("javascript:getHandleState(1)");

            } else {
                LogUtils.info("DeviceChangeEvent disConnect");
                webView.loadUrl("javascript:getHandleState(0)");
            }
        }
    }



    /**
     * Values 0, 1, 2, 4, 8, 16 and 32, the same codes the gamepad handlers below pass to the
     * page's onKeyDown.
     */
    private final int DIRECTION_NONE = 0;
    private final int DIRECTION_DOWN = 0X0001;
    private final int DIRECTION_UP = 1 << 1;
    private final int DIRECTION_LEFT = 1 << 2;
    private final int DIRECTION_RIGHT = 1 << 3;

    private final int KEY_CODE_16 = 1 << 4;
    private final int KEY_CODE_32 = 1 << 5;

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        // Only events whose source equals SOURCE_JOYSTICK exactly are handled and consumed; all
        // others go to the default dispatch.
        if (event.getSource() == InputDevice.SOURCE_JOYSTICK) {
            float x = event.getAxisValue(MotionEvent.AXIS_HAT_X);
            float y = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
            // The hat's x and y axes are checked separately, so a diagonal press sends two calls;
            // for example, x=1 and y=-1 sends 8 and then 2.
            if (x == 1.0f) {
                LogUtils.info("dispatchGenericMotionEvent STATE_RIGHT");
                webView.loadUrl("javascript:onKeyDown(8)");
            } else if (x == -1.0f) {
                LogUtils.info("dispatchGenericMotionEvent STATE_LEFT");
                webView.loadUrl("javascript:onKeyDown(4)");
            }
            if (y == 1.0f) {
                LogUtils.info("dispatchGenericMotionEvent STATE_DOWN");
                webView.loadUrl("javascript:onKeyDown(1)");
            } else if (y == -1.0f){
                LogUtils.info("dispatchGenericMotionEvent STATE_UP");
                webView.loadUrl("javascript:onKeyDown(2)");
            }
            return true;
        }
        return super.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action = event.getAction();
        // Reacts on key release only, so a held button sends one code. The event still goes on to
        // the default dispatch.
        if (action == KeyEvent.ACTION_UP) {

            if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_L1) {
                LogUtils.info("dispatchKeyEvent " + event.getKeyCode());
                webView.loadUrl("javascript:onKeyDown(16)");
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_L2) {
                LogUtils.info("dispatchKeyEvent " + event.getKeyCode());
                webView.loadUrl("javascript:onKeyDown(32)");
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_active_page;
    }


    public class JsBridge {

        @JavascriptInterface
        public void exit() {
            ZApplication.post(new Runnable() {
                @Override
                public void run() {
                    finishAllActivities();
                }
            });

        }

        @JavascriptInterface
        public String getUserInfo() {
            // Returns the same value as getInfo.
            return getInfo();
        }

        @JavascriptInterface
        public void exitToLogin() {
            ZApplication.post(new Runnable() {
                @Override
                public void run() {
                    ScreenUtils.reset();
                    // Resets ScreenUtils before opening login with request code 8209, so
                    // onActivityResult can reload the page afterwards.
                    LoginNavigator.openHomePageForResult(ActivePageActivity.this, 8209);
                }
            });
        }

        @JavascriptInterface
        public String getIMEI() {
            return AppInfoUtils.getImei(ActivePageActivity.this);
        }

        @JavascriptInterface
        public void openInternalBrowser(String url) {
            // Despite its name, this hands the URL to an outside app through ACTION_VIEW.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }

        /**
         * 调起淘宝
         */
        @JavascriptInterface
        public void jsToTaobao(String url) {
            openTaobao(url);
        }

        /**
         * 跳转淘宝 物品详情页面
         */
        @JavascriptInterface
        public void JsToTaoBaoDetail(String url) {
            openTaobaoDetail(url);
        }


        @JavascriptInterface
        public void JsToTianmao(String url) {
            openTmall(url);
        }

        @JavascriptInterface
        public String getUserInfoStr() {
            // Returns the decoded account string directly, without checking whether it is empty.
            String accountJson = PreferenceHelper.getInstance().getString("key_account_name", "");
            String account = StringUtils.decode(accountJson);
            Log.d("JsOperation##1", account);
            return account;
        }

        @JavascriptInterface
        public void share(String linkUrl, String title, String imgUrl, String text, final String shareText) {
            Log.d("JsOperation##4", linkUrl);

            shareUrl = linkUrl;
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = "http://cdn.gamehall.example//data/game/type/201705171110052583.jpg";
            }
            if (TextUtils.isEmpty(title)) {
                title = "趣玩乐园";
            }
            shareTitle = title;
            shareImageUrl = imgUrl;
            shareContent = text;


            ZApplication.post(new Runnable() {

                @Override
                public void run() {
                    showSharePopup(shareText);
                }
            });
        }

        @JavascriptInterface
        public void sharePage(String shareUrl,String shareTitle,String shareImg,String shareContent,String articleId){
            if (TextUtils.isEmpty(shareImg)) {
                shareImg = "http://cdn.gamehall.example//data/game/type/201705171110052583.jpg";
            }
            // Hands sharing to SocialShareActivity, with articleId as the page tag. This path does
            // not use this screen's share fields or shareChannel.
            SocialShareEntity socialShareEntity = new SocialShareEntity(shareUrl, shareTitle, shareImg, shareContent);
            socialShareEntity.setOnlyShare(true);
            socialShareEntity.setPageTag(articleId);
            SocialShareActivity.start(ActivePageActivity.this,socialShareEntity);
        }

        @JavascriptInterface
        public void shareInfo(String linkUrl, String title, String imgUrl, String text, final String shareText) {
            Log.d("JsOperation##4", "share");

            shareUrl = linkUrl;
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = "http://cdn.gamehall.example//data/game/type/201705171110052583.jpg";
            }
            if (TextUtils.isEmpty(title)) {
                title = "趣玩乐园";
            }
            shareTitle = title;
            shareImageUrl = imgUrl;
            shareContent = text;
        }

        /**
         * 让键盘消失
         */
        @JavascriptInterface
        public void closeKeyboard() {
            ZApplication.post(new Runnable() {
                @Override
                public void run() {
                    hideKeyboard();
                }
            });
        }

        /**
         * 获取deviceId
         */
        @JavascriptInterface
        public String getDeviceId() {
            String deviceId = PreferenceHelper.getInstance().getString("key_device_id", "");
            Log.d("JsOperation##2", deviceId);
            return deviceId;
        }

        /**
         * 获取versionCode
         */
        @JavascriptInterface
        public int getVesion() {
            Log.d("JsOperation##3", "ApkUtils.getVersionCode(ZApplication.getContext()):" + AppInfoUtils.getVersion(ZApplication.getContext()));
            return AppInfoUtils.getVersion(ZApplication.getContext());
        }

        /**
         * 账号&设备ID&版本号
         */
        @JavascriptInterface
        public String getInfo() {
            // Fields are joined with '&'. For example, account "abc", device "d1" and version 42
            // give "abc&d1&42"; when logged out, the result starts with "&".
            String accountJson = PreferenceHelper.getInstance().getString("key_account_name", "");
            String account = StringUtils.decode(accountJson);
            String deviceId = PreferenceHelper.getInstance().getString("key_device_id", "");
            String versionCode = String.valueOf(AppInfoUtils.getVersion(ZApplication.getContext()));
            String info = account + "&" + deviceId + "&" + versionCode;
            Log.d("JsOperation##5", info);
            return info;
        }

        /**
         * 检查用户是否登录
         */
        @JavascriptInterface
        public boolean checkLogin() {
            Log.d("JsOperation##6", "" + isLoggedIn());
            return isLoggedIn();
        }

        /**
         * 用户去登录
         */
        @JavascriptInterface
        public void toLogin() {
            // Shows a prompt, then opens login with request code 8209 so the page reloads after a
            // successful login.
            ZApplication.post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(R.string.please_login);
                    LoginNavigator.openHomePageForResult(ActivePageActivity.this, 8209);
                }
            });

        }

        @JavascriptInterface
        public boolean isPub() {
            return false;
        }

        @JavascriptInterface
        public void bar(String texts) {
            ZApplication.post(new Runnable() {
                @Override
                public void run() {
                    // "1" shows the comment bar, "2" shows the action bar, "3" hides both; any
                    // other value leaves both as they are.
                    if ("1".equals(texts)) {
                        commentBar.setVisibility(View.VISIBLE);
                        actionBar.setVisibility(View.GONE);
                    } else if ("2".equals(texts)) {
                        actionBar.setVisibility(View.VISIBLE);
                        commentBar.setVisibility(View.GONE);
                    } else if ("3".equals(texts)) {
                        actionBar.setVisibility(View.GONE);
                        commentBar.setVisibility(View.GONE);
                    }
                }
            });
        }

        @JavascriptInterface
        public void setTitle(String title) {
            ZApplication.post(new Runnable() {
                @Override
                public void run() {
                    // Concatenating with "" turns a null title into the text "null".
                    barTitle.setText("" + title);
                    titleText1.setText("" + title);
                }
            });
        }

        @JavascriptInterface
        public void showBar(String title, String show) {
            ZApplication.post(new Runnable() {
                @Override
                public void run() {
                    // The same three codes as bar, but they switch between the two comment bars
                    // and set the matching title.
                    if (show.equals("1")) {
                        commentBar.setVisibility(View.VISIBLE);
                        barTitle.setText("" + title);
                        commentBar1.setVisibility(View.GONE);
                    } else if (show.equals("2")) {
                        commentBar1.setVisibility(View.VISIBLE);
                        barTitle1.setText("" + title);
                        commentBar.setVisibility(View.GONE);
                    } else if (show.equals("3")) {
                        commentBar1.setVisibility(View.GONE);
                        commentBar.setVisibility(View.GONE);
                    }
                }
            });
        }

        @JavascriptInterface
        public void toMyGame() {
            ZApplication.post(new Runnable() {
                @Override
                public void run() {
                    // Finishes first, then posts ToMyGameEvent 300 ms later, so the event is
                    // delivered after this screen has been asked to finish.
                    finish();
                    ZApplication.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            BusProvider.post(new ToMyGameEvent());
                        }
                    },300);

                }
            });

        }

        @JavascriptInterface
        public void toShuoyouList() {
            LoginNavigator.openFollowPage((Context) ActivePageActivity.this, (Bundle) null);
        }

        @JavascriptInterface
        public String getGameMoney() {
            return AppState.gameMoney;
        }

        @JavascriptInterface
        public void finishPage() {
            ZApplication.post(new Runnable() {
                @Override
                public void run() {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        finish();
                    }
                }
            });

        }

        @JavascriptInterface
        public float getStatusBarHeight() {
            Resources resources = getResources();
            // Returns the px74 dimension resource as a pixel offset, not a value measured from the
            // window.
            int dimensionPixelOffset = resources.getDimensionPixelOffset(R.dimen.px74);
            return dimensionPixelOffset;
        }

        /*
        有赞
         */
        @JavascriptInterface
        public void toYouZanWeb(final String url) {
            ZApplication.post(new Runnable() {
                @Override
                public void run() {
                    // Logged-in users go straight to YouzanWebActivity; others go to login with
                    // code 8209 and must call again after logging in.
                    if (isLoggedIn()) {
                        YouzanWebActivity.start(ActivePageActivity.this, url);
                    } else {
                        LoginNavigator.openHomePageForResult(ActivePageActivity.this, 8209);
                    }
                }
            });

        }

        @JavascriptInterface
        public String getYouZanOpenId() {
            return PreferenceHelper.getInstance().getString("yz_open_id", "");
        }

        @JavascriptInterface
        public void jsCallPhone(String number) {
            dialPhone(number);
        }

        @JavascriptInterface
        public void jsCallPhone1(String number) {
            dialPhoneSecond(number);
        }

        @JavascriptInterface
        public void toQQ(String url) {
            if (ScreenUtils.isQQInstalled(ZApplication.getContext())) {
                // Runs only if the check passes; the URL goes to an ACTION_VIEW intent with
                // CLEAR_TOP.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setAction(Intent.ACTION_VIEW);
                startActivity(intent);
            } else {
                ToastUtils.show("请先安装QQ再试!");
            }
        }

        @JavascriptInterface
        public void toActivePage(String url) {
            Log.d("JsOperation", "toActivePage-url : " + url);
            // Applies the same host rule as shouldOverrideUrlLoading. A matching URL opens a new
            // instance of this screen, which gets its own bridge; any other URL goes to the
            // system.
            if (!isTrustedPage(url)) {
                openInSystem(url);
                return;
            }
            Intent intent = new Intent();
            intent.setClass(ActivePageActivity.this, ActivePageActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }

        @JavascriptInterface
        public void registerSensor() {
            if (accelerometer != null && sensorManager != null) {
                // SENSOR_DELAY_GAME delivers readings often enough that the onSensorChanged
                // threshold can catch a sharp shake.
                sensorManager.registerListener(ActivePageActivity.this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            }
        }

        @JavascriptInterface
        public void unregisterSensor() {
            if (accelerometer != null && sensorManager != null) {
                sensorManager.unregisterListener(ActivePageActivity.this, accelerometer);
            }

        }

        @JavascriptInterface
        public void hideTitleBar() {
            ZApplication.post(new Runnable() {
                @Override
                public void run() {
                    commentBar.setVisibility(View.GONE);
                    commentBar1.setVisibility(View.GONE);
                    actionBar.setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void toThemeList(){
            ThemeListActivity.start((Context) ActivePageActivity.this);
        }

        @JavascriptInterface
        public void toTopics(String imgUrl,String msg,boolean userImage,String postId){
            // Saved before leaving, so onResume later asks the page to refresh with 'browse'.
            pendingJsEvent = "browse";
            SubjectTalkActivity.start(ActivePageActivity.this,imgUrl,msg,userImage,postId);
        }

        @JavascriptInterface
        public void isNeedFinish(boolean isNeedFinish) {
            needFinish = isNeedFinish;
        }

        /*
        返回上一页
         */
        @JavascriptInterface
        public void back() {
            ZApplication.post(new Runnable() {
                @Override
                public void run() {
                    // Follows the same order as the back key, except that activeTag is not checked
                    // here.
                    if (videoChromeClient.isVideoFullscreen()) {
                        videoChromeClient.onHideCustomView();
                    } else {
                        if (webView.canGoBack() && !needFinish) {
                            webView.goBack();
                        } else {
                            onBackPressed();
                        }
                    }
                }
            });

        }

        /*
        专辑下的推帖
         */
        @JavascriptInterface
        public void toPush(final String imgUrl, final String msg) {
            // Set before the posted check, so onResume sends "publish" even when activeInfo is
            // null and no publish screen opened.
            pendingJsEvent = "publish";
            ZApplication.post(new Runnable() {
                @Override
                public void run() {
                    if (activeInfo != null) {
                        CommunityPublishPostActivity.start(ActivePageActivity.this,"","","",imgUrl,msg,ActivePageActivity.this.activeInfo.getActiveId());
                    }
                }
            });

        }

        @JavascriptInterface
        public void toPostDetail(String subjectId) {
            CommonWebviewActivity.start(ActivePageActivity.this,subjectId);
        }

        @JavascriptInterface
        public void toPersonalHomepage(String userid){
            PersonalHomepageFirstActivity.start(ActivePageActivity.this,userid,1);
        }

        @JavascriptInterface
        public void toYZ(final String url){
            ZApplication.post(new Runnable() {
                @Override
                public void run() {
                    YouzanWebActivity.start(ActivePageActivity.this,url);
                }
            });
        }

        @JavascriptInterface
        public void setActiveTag(String tag){
            activeTag = tag;
        }

        @JavascriptInterface
        public void setActiveInfo(String json){
            // Replaces any earlier value; the parsed object supplies the id used by share reports
            // and toPush.
            activeInfo = new Gson().fromJson(json,ActiveInfo.class);
        }

        @JavascriptInterface
        public void acquireSkin(String url){
            // Passes the URL on the bus as an ObtainedThemeEvent; nothing else happens here.
            BusProvider.post(new ObtainedThemeEvent(url));
        }

        @JavascriptInterface
        public String getTag(){
            return "ActivePageActivity";
        }

    }




}
