/*
 * Hosts a web page that edits the settings of a connected game controller and links that page to
 * the Bluetooth device layer. The page is loaded from UrlConfig.handleUrl with a type query. It
 * calls back through JsBridge, exposed as "JsOperation", to read device info, send data via
 * BleGattManager.sendData and change mode or profile. Native code pushes state into the page with
 * "javascript:" URLs: connection state, face piece, raw GATT notifications and title-bar choices.
 * modeIndex and profileIndex are shared by the title-bar popups, the bridge callbacks and
 * BleGattManager. pageLoaded and loadFailed decide whether Back goes through the page or finishes
 * the activity.
 */
package com.dortabex.center.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.BaseItemBean;
import com.dortabex.center.bean.SecrowsBean;
import com.dortabex.center.business.otto.BatteryEvent;
import com.dortabex.center.business.otto.BleINFChangeEvent;
import com.dortabex.center.business.otto.DeviceChangeEvent;
import com.dortabex.center.business.otto.GattResultEvent;
import com.dortabex.center.business.otto.RefreshDeviceViewUIEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.ui.fragment.base.BaseFragmentActivity;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.ui.gatt.BleGattManager;
import com.dortabex.center.ui.widget.dialog.AlertDialogBuilder;
import com.dortabex.center.ui.widget.dialog.ItemSelectListener;
import com.dortabex.center.ui.widget.dialog.ListPopupDialog;
import com.dortabex.center.utils.AppInfoUtils;
import com.dortabex.center.utils.BluetoothUtils;
import com.dortabex.center.utils.ConnectionUtils;
import com.dortabex.center.utils.GameSessionUtils;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PCHandleWebViewActivity extends BaseFragmentActivity {

    private ProgressBar progressBar;
    private WebView webView;
    private TextView detailsTitleView,titleTextView;
    private ImageView titleImageView,questionImageView,setKeyImageView;
    /**
     * 页面是否加载完成
     */
    private boolean pageLoaded = false;
    /**
     * 页面是否加载失败
     */
    private boolean loadFailed = false;



    /**
     * hasTelephony is cached once in initData. clickable starts true and is cleared by
     * changeWebTitle when the page hides its bar, which disables both title-bar popups.
     */
    private boolean hasTelephony,clickable=true;
    private ListPopupDialog popupDialog;//键位+模式 选择

    /**
     * Read from the "secrows" intent extra and may be null, so each use checks it first.
     */
    private SecrowsBean secrows;//当前手柄信息

    /**
     * Snapshot of AppState.lastScanResult taken in initData; updateBluetoothState treats the
     * controller as connected only while the live value still equals it.
     */
    private String handleName ="";//记录连接的手柄name

    /**
     * Zero-based: 0 shows the PC icon and any other value the NS icon. The page always receives
     * modeIndex + 1.
     */
    private int  modeIndex =0;//用户选择的模式
    private int profileIndex =0;//用户选择的键位
    /**
     * Kept at exactly four entries because showSelectPopup reads indices 0 to 3 directly.
     */
    private List<String> profileNames;//键位 名称 数组
    /**
     * Filled once by initBlockedKeys and searched linearly for every key event.
     */
    private List<Integer> blockedKeyCodes = new ArrayList<>();

    @Override
    protected void initBeforeSetContentView() {
        super.initBeforeSetContentView();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.activity_pc_handle_webview;
    }

    @Override
    protected void bindViews() {
        // Must be read before setupWebView, which chooses the page's type query from it.
        secrows=(SecrowsBean)getIntent().getSerializableExtra("secrows");
        webView = (WebView) findView(R.id.pc_handle_webview);
        progressBar = (ProgressBar) findView(R.id.pc_handle_progress);
        findViewAttachOnclick(R.id.handler_mode_select);
        detailsTitleView=(TextView) findView(R.id.handler_details_title);
        titleTextView=(TextView) findView(R.id.handler_title_text);
        titleImageView=(ImageView) findView(R.id.handler_title_img);
        setKeyImageView=(ImageView) findViewAttachOnclick(R.id.handler_set_key);
        questionImageView=(ImageView) findViewAttachOnclick(R.id.handler_question_img);//帮助常见问题反馈
        findViewAttachOnclick(R.id.handler_details_back);

        // setupWebView needs secrows from above. initData needs titleImageView and
        // setKeyImageView, so both calls come after the views are found.
        setupWebView();
        initData();


    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        // Network images stay blocked until onPageFinished clears this flag, so page text renders
        // first.
        webSettings.setBlockNetworkImage(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.supportMultipleWindows();
        webSettings.setAllowFileAccess(true);
        // Mixed-content mode exists only from API 21. Any Throwable from it is swallowed, and the
        // WebView keeps its default.
        if(Build.VERSION.SDK_INT >= 21){
            try {
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }catch (Throwable e){

            }
        }
        // Exposes every public @JavascriptInterface method of JsBridge to page scripts as
        // window.JsOperation.
        webView.addJavascriptInterface(new JsBridge(), "JsOperation");

        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new MyWebChromeClient());

        // The query defaults to "a1n2" unless the controller has a non-empty upgrade mark. For
        // example, an upgrade mark of "X" loads handleUrl + "?type=X".
        String handlerQueryString="a1n2";
        if (secrows!=null&&!TextUtils.isEmpty(secrows.getUpgradeMark())){
            handlerQueryString=secrows.getUpgradeMark();
        }
        webView.loadUrl(UrlConfig.handleUrl+"?type="+handlerQueryString);

    }


    /**
     * Seeds the local state before the page reports anything. If a link is up, the device's stored
     * mode and profile win over the defaults.
     */
    private void initData() {
        hasTelephony=this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);

        // Placeholder names used until the page sends its own through handleProfileData.
        profileNames=new ArrayList<>();
        profileNames.add("默认键位1");
        profileNames.add("默认键位2");
        profileNames.add("默认键位3");
        profileNames.add("默认键位4");

        // getModeAndProfile returns mode at index 0 and profile at index 1. updateProfileIcon also
        // stores the profile in profileIndex.
        if (ConnectionUtils.isGattConnected()||ConnectionUtils.isBleConnected()){
            //同步 最新 模式+键位
            int[] dataInfo=BleGattManager.getInstance().getModeAndProfile();
            modeIndex =dataInfo[0];
            updateProfileIcon(dataInfo[1]);
            titleImageView.setImageResource(modeIndex ==0? R.mipmap.pc_img_window:R.mipmap.pc_img_ns);
        }
        handleName=AppState.lastScanResult;

        initBlockedKeys();
    }




    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.handler_mode_select:
                if (clickable){
                    showSelectPopup("1", new ItemSelectListener() {
                        @Override
                        public void onItemSelected(BaseItemBean bean, int position) {
                            // Picking the already-selected row does nothing: no page call and no
                            // device write.
                            if (modeIndex !=position){
                                modeIndex =position;
                                titleImageView.setImageResource(bean.getItemImg());
                                // The page counts modes from 1. Picking position 1 (NS) calls
                                // pcHandleModeChange(2).
                                webView.loadUrl("javascript:pcHandleModeChange("+(modeIndex +1)+")");

                                if (ConnectionUtils.isGattConnected()||ConnectionUtils.isBleConnected()){
                                    // This local profileIndex only carries the manager's profile
                                    // for the new mode. updateProfileIcon copies it into the
                                    // field. A mode change alone writes nothing to the device
                                    // here.
                                    int profileIndex =BleGattManager.getInstance().getProfileForMode(modeIndex)
                                            ;//根据模式 返回 键位
                                    updateProfileIcon(profileIndex);
                                }

                            }

                        }
                    });
                }

                break;
            case R.id.handler_question_img:
                //调帮助说明
                webView.loadUrl("javascript:pcShowTipsAlert()");
                break;
            case R.id.handler_set_key:
                if (clickable){
                    showSelectPopup("2", new ItemSelectListener() {
                        @Override
                        public void onItemSelected(BaseItemBean bean, int position) {
                            if (profileIndex !=position){
                                profileIndex =position;
                                setKeyImageView.setImageResource(bean.getItemImg());
                                // Profile is passed zero-based and mode one-based. Choosing the
                                // third profile in NS mode calls handleProfileChange(2, 2).
                                webView.loadUrl("javascript:handleProfileChange("+ profileIndex +", "+(modeIndex +1)+")");

                                if (ConnectionUtils.isGattConnected()||ConnectionUtils.isBleConnected()){
                                    // The device is written only while GATT or BLE is connected.
                                    // Otherwise only the page and the icon change.
                                    BleGattManager.getInstance().setModeAndProfile(modeIndex, profileIndex);
                                }
                            }

                        }
                    });
                }

                break;
            case R.id.handler_details_back:
                handleBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * pageLoaded also becomes true for an error page, so loadFailed is checked too. Only a working
     * page gets nativeGoBack, and it can answer through webGoBack.
     */
    private void handleBack(){
        if (pageLoaded&&!loadFailed){
            webView.loadUrl("javascript:nativeGoBack()");
        }else{
            finish();
        }
    }

    //处理网页按钮事件
    private void handleButtonPress(int key) {

        // Keys come from webButtonPressEvent. 1 goes to LoginNavigator, 2 offers the phone dialog,
        // and 3 opens sub page 4100 with the controller's details. Other keys, or key 3 without
        // secrows, do nothing.
        switch (key) {
            case 1:
                LoginNavigator.openQqChatOrToast(this);
                break;
            case 2: //打开电话
                // Devices without telephony get a toast instead of the dialog.
                if (hasTelephony){
                    showTelHintsDialog();
                }else{
                    ToastUtils.show(R.string.handler_phone_error);
                }
                break;
            case 3:
                if (secrows!=null){
                    Bundle bundle=new Bundle();
                    bundle.putString("id",secrows.getId());
                    bundle.putString("name","betop");
                    bundle.putBoolean("isFinish",false);
                    bundle.putString("typeName",secrows.getHandleName());
                    bundle.putString("identification",secrows.getIdentification());
                    bundle.putString("instructions",secrows.getStartupInstructions());
                    bundle.putString("pic",secrows.getPic());
                    bundle.putBoolean("firstConnect",false);

                    LogUtils.info(getClass().getSimpleName()+"   id="+secrows.getId()+" , typeName="+secrows.getHandleName());
                    LoginNavigator.openSubPageWithArgs(this, 4100, bundle);

                }
                break;
        }
    }

    /**拨打电话提示框*/
    private void showTelHintsDialog(){
        // Only the ok button acts. ACTION_DIAL opens the dialer with the number filled in rather
        // than placing the call. If no activity can handle it, the same error toast is shown.
        new AlertDialogBuilder(this)
                .setTitle((String)null)
                .setMessage(getString(R.string.handler_phone_dialog))
                .setOnButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.ok:
                                try {
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" +getString(R.string.handler_phone_number)));
                                    startActivity(intent);
                                } catch (Exception e) {
                                    ToastUtils.show(R.string.handler_phone_error);
                                }
                                break;
                        }
                    }
                }).show();
    }



    /**
     * The dialog is created lazily and reused. Each call resets its rows, selected index, bottom
     * text and listener, so a listener from an earlier popup can't fire. Type "1" lists modes and
     * "2" lists profiles.
     */
    private void showSelectPopup(String type, ItemSelectListener listener){
        if ( popupDialog == null) {
            popupDialog = new ListPopupDialog(this,null);
        }
        if ("1".equals(type)){//模式选择
            ArrayList<BaseItemBean> data1=new ArrayList<>();
            data1.add(new BaseItemBean("PC端设置","",R.mipmap.pc_img_window,1,true));
            data1.add(new BaseItemBean("NS端设置","",R.mipmap.pc_img_ns,2,false));
            popupDialog.setData(data1,modeIndex);
            popupDialog.setBottomText("可在双端使用，编辑不同游戏端的手柄设置");
        }else if ("2".equals(type)){//键位选择
            ArrayList<BaseItemBean> data2=new ArrayList<>();
            data2.add(new BaseItemBean(profileNames.get(0),"",R.mipmap.key_position_img1,1,true));
            data2.add(new BaseItemBean(profileNames.get(1),"",R.mipmap.key_position_img2,2,false));
            data2.add(new BaseItemBean(profileNames.get(2),"",R.mipmap.key_position_img3,3,false));
            data2.add(new BaseItemBean(profileNames.get(3),"",R.mipmap.key_position_img4,4,false));
            popupDialog.setData(data2,profileIndex);
            popupDialog.setBottomText(getString(R.string.pc_popup_bottom_text2));
        }

        popupDialog.setItemSelectListener(listener);
        // Both lists drop down under the set-key icon, whichever button opened them.
        popupDialog.showAsDropDown(setKeyImageView);
    }


    /**
     * Stores the index first, then picks the icon. An out-of-range value such as 7 or -1 shows the
     * first icon, but profileIndex keeps the raw value.
     */
    private void updateProfileIcon(int index){
        profileIndex =index;
        int iconRes;
        switch (profileIndex){
            case 1:
                iconRes=R.mipmap.key_position_img2;
                break;
            case 2:
                iconRes=R.mipmap.key_position_img3;
                break;
            case 3:
                iconRes=R.mipmap.key_position_img4;
                break;
            case 0:
            default:
                iconRes=R.mipmap.key_position_img1;
                break;
        }
        setKeyImageView.setImageResource(iconRes);
    }


    /**更新  手柄连接状态-连接 OR 断开 */
    private void updateBluetoothState(){
        // JSONObject.quote wraps and escapes the name so it forms a valid JavaScript string
        // literal. An empty or changed scan result reports disconnected.
        if ( !TextUtils.isEmpty(AppState.lastScanResult)&&AppState.lastScanResult.equals(handleName)){
            webView.loadUrl("javascript:pcHandleBluetoothStateConnected("+JSONObject.quote(AppState.lastScanResult)+")");
        }else {
            webView.loadUrl("javascript:pcHandleBluetoothStateDisConnected()");
        }
    }


    /**通知网页 背板信息*/
    private void updateFacePiece(){
        // Sent only over a GATT link; a BLE-only connection skips it.
        if (ConnectionUtils.isGattConnected()){
            webView.loadUrl("javascript:facePiece("+ BleGattManager.facePiece+")");
        }
    }

    /**过滤 部分输出按键输入*/
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A blocked code is consumed for both down and up events, so neither the views nor the
        // WebView receive it.
        int keyCode=event.getKeyCode();
        if (blockedKeyCodes.indexOf(keyCode)>=0) return true;
        return super.dispatchKeyEvent(event);
    }



    /**
     * Appends without clearing, so each call would add duplicates. The raw integers sit beside the
     * named constants and are matched as they are.
     */
    private void initBlockedKeys() {

        blockedKeyCodes.add(KeyEvent.KEYCODE_BUTTON_A);
        blockedKeyCodes.add(KeyEvent.KEYCODE_BUTTON_B);
        blockedKeyCodes.add(KeyEvent.KEYCODE_BUTTON_X);
        blockedKeyCodes.add(KeyEvent.KEYCODE_BUTTON_Y);
        blockedKeyCodes.add(KeyEvent.KEYCODE_BUTTON_C);
        blockedKeyCodes.add(188);
        blockedKeyCodes.add(KeyEvent.KEYCODE_BUTTON_Z);
        blockedKeyCodes.add(189);

        blockedKeyCodes.add(KeyEvent.KEYCODE_DPAD_UP);
        blockedKeyCodes.add(KeyEvent.KEYCODE_DPAD_LEFT);
        blockedKeyCodes.add(KeyEvent.KEYCODE_DPAD_DOWN);
        blockedKeyCodes.add(KeyEvent.KEYCODE_DPAD_RIGHT);

        blockedKeyCodes.add(KeyEvent.KEYCODE_BUTTON_L1);
        blockedKeyCodes.add(KeyEvent.KEYCODE_BUTTON_L2);
        blockedKeyCodes.add(KeyEvent.KEYCODE_BUTTON_R1);
        blockedKeyCodes.add(KeyEvent.KEYCODE_BUTTON_R2);

        blockedKeyCodes.add(KeyEvent.KEYCODE_BUTTON_SELECT);
        blockedKeyCodes.add(KeyEvent.KEYCODE_BUTTON_START);
        blockedKeyCodes.add(-10001);
        blockedKeyCodes.add(-10002);

        blockedKeyCodes.add(KeyEvent.KEYCODE_BUTTON_THUMBL);
        blockedKeyCodes.add(KeyEvent.KEYCODE_BUTTON_THUMBR);
        blockedKeyCodes.add(KeyEvent.KEYCODE_HOME);
        blockedKeyCodes.add(198);
        blockedKeyCodes.add(199);

    }


    @Subscribe
    public void deviceChangeByOtto(DeviceChangeEvent event) {
        updateBluetoothState();
    }

    @Subscribe
    public void refreshDeviceUI(RefreshDeviceViewUIEvent event) {

    }

    @Subscribe
    public void deviceInfoChangeByOtto(BleINFChangeEvent event) {
        int type=event.getType();
        // Only type 1 events forward the face piece; other types are ignored.
        if (type==1){
            updateFacePiece();
        }
    }


    @Subscribe
    public void gattResult(GattResultEvent event){
        byte[] value=event.getData();
        if (value!=null&&value.length>0){
            boolean flag=true;
            if (value.length>4){
                if (value[3]==0x4c&&value[0]==0x22){
                    flag=false;
                }
            }
            if (flag){
                if (pageLoaded){
                    String newV=com.e2ota.ch583.ota.c.a.b(value);
                    LogUtils.debug(" gattResult = "+newV);
                    webView.loadUrl("javascript:pcHandleDidUpdateData('"+newV+"')");
                }
            }
        }
    }

    @Subscribe
    public void refreshBatteryStats(BatteryEvent event){
    }


    @Override
    public void onPause() {
        super.onPause();
        if (webView!=null){
            webView.loadUrl("javascript:onActivityPause(true)");
        }
        BleGattManager.getInstance().sendData("7312","2002");
    }

    @Override
    protected void onRestart() {
        // onRestart follows only onStop, so a pause that resumes without stopping never sends
        // onActivityPause(false).
        super.onRestart();
        if (webView!=null){
            webView.loadUrl("javascript:onActivityPause(false)");
        }
    }

    @Override
    protected void onDestroy() {

        // The WebView is detached from its parent before destroy. JavaScript is disabled and
        // history cleared first, and any Throwable from destroy is swallowed.
        if (webView!=null){
            ViewParent parent=webView.getParent();
            if (parent!=null){
                ((ViewGroup)parent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            try{webView.destroy();}catch(Throwable ex){}

        }
        BleGattManager.getInstance().sendData("7312","2002");
        // After the page is torn down, a live link gets a syncDeviceState call before
        // super.onDestroy runs.
        if (ConnectionUtils.isGattConnected()||ConnectionUtils.isBleConnected()){

            BleGattManager.getInstance().syncDeviceState();

        }
        super.onDestroy();
    }



    /**
     * Tracks load progress and failure, and keeps navigation on the handle site through
     * keepOutOfPage.
     */
    class PageClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            // The request overload knows whether a navigation is main-frame. The String overload
            // below assumes it always is.
            return keepOutOfPage(request.getUrl(), request.isForMainFrame());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            return keepOutOfPage(Uri.parse(url), true);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Set for any finished URL, error pages included. The state push runs only when the
            // URL contains handleUrl.
            pageLoaded = true;
            if (url.contains(UrlConfig.handleUrl)) {//防止 加载其它网站 执行 此代码队列

                updateBluetoothState();

                updateFacePiece();
            }
            progressBar.setVisibility(View.GONE);
            webView.getSettings().setBlockNetworkImage(false);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);

            // Only main-frame failures count, and loadFailed is never reset, so Back finishes the
            // activity from then on.
            if (request.isForMainFrame()) {
                loadFailed = true;
            }

        }
    }


    /**
     * Returns false, letting the WebView load, when the scheme and authority match handleUrl
     * ignoring case; path and query are not compared. Anything else is blocked. A main-frame URL
     * is offered to an outside app via ACTION_VIEW, and a failure such as no handler is ignored.
     * String.valueOf turns a null scheme or authority into "null", so there is no crash.
     */
    private boolean keepOutOfPage(Uri uri, boolean mainFrame) {
        Uri home = Uri.parse(UrlConfig.handleUrl);
        if (uri != null && home.getScheme() != null && home.getAuthority() != null
                && home.getScheme().equalsIgnoreCase(String.valueOf(uri.getScheme()))
                && home.getAuthority().equalsIgnoreCase(String.valueOf(uri.getAuthority()))) {
            return false;
        }
        if (mainFrame && uri != null) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
            }
        }
        return true;
    }

    /**
     * Empty on purpose here; the progress bar is driven by PageClient's page start and finish.
     */
    class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }
    }

    /**
     * Bridge methods run on a WebView background thread, not the UI thread. Those that touch views
     * wrap the work in a Runnable for ZApplication.runOnMainThread. The others read or write
     * fields directly.
     */
    public class JsBridge {


        @JavascriptInterface
        public boolean isAndroid() {
            return true;
        }

        @JavascriptInterface
        public String language() {
            return "cn";
        }

        @JavascriptInterface
        public void changeWebTitle(final String title, final boolean noBar, final boolean noClick) {
            // Assigned at once on the bridge thread, so the popups are gated even before the view
            // update runs.
            clickable=!noBar;
            ZApplication.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // A null title leaves the current text. noClick uses INVISIBLE, so the set-key
                    // icon keeps its space and still anchors the popup.
                    if (title!=null) detailsTitleView.setText(title);
                    titleImageView.setVisibility(noBar?View.GONE:View.VISIBLE);
                    titleTextView.setVisibility(noBar?View.GONE:View.VISIBLE);
                    setKeyImageView.setVisibility(noClick?View.INVISIBLE:View.VISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void changeTipsButtonState(final boolean show) {
            ZApplication.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    questionImageView.setVisibility(show?View.VISIBLE:View.INVISIBLE);
                }
            });
        }

        @JavascriptInterface
        public void pcHandleSendData(String key, final String value) {
            // Passes the page's key and value straight to the device manager without checks.
            BleGattManager.getInstance().sendData(key,value);
        }

        @JavascriptInterface
        public String getDeviceInfo() {
            /*设备型号*/
            String phoneModel = AppInfoUtils.getPhoneModel();
            /*系统版本号*/
            String sysVersion= AppInfoUtils.getOsVersion();
            /*手柄名称*/
            String btNAme=BluetoothUtils.getDeviceName();
            String firmwareName=btNAme.contains("_") ? btNAme.split("_")[1]:btNAme;
            String handleName=BluetoothUtils.getDevicePrefix()+"-"+ firmwareName;
            /*应用版本号*/
            int appversionCode= AppInfoUtils.getVersion(PCHandleWebViewActivity.this);

            // The JSON's handleName comes from AppState.lastScanResult. Firmware comes from
            // BleGattManager.firmwareVersion. If a put throws, "" is returned.
            JSONObject jsonObject = new JSONObject();
            String str="";
            try {
                // 向JSON对象中添加数据
                jsonObject.put("handleName", AppState.lastScanResult);
                jsonObject.put("phoneModel", phoneModel);
                jsonObject.put("systemVer", sysVersion);
                jsonObject.put("firmwareVer", BleGattManager.firmwareVersion);
                jsonObject.put("appVer", appversionCode);
               str = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return str;
        }

        @JavascriptInterface
        public void webButtonPressEvent(final int key) {
            ZApplication.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    handleButtonPress(key);
                }
            });

        }

        @JavascriptInterface
        public void webGoBack(final boolean goBack) {
            ZApplication.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // false is ignored. true steps back in WebView history, or finishes the
                    // activity when there is none.
                    if (goBack) {
                        if (webView.canGoBack()) {
                            webView.goBack();
                        } else {
                            finish();
                        }
                    }
                }
            });
        }

        @JavascriptInterface
        public String getHandleFaqId(){
            // An empty string tells the page there is no controller record.
            return secrows!=null? secrows.getId():"";
        }

        @JavascriptInterface
        public void handleModel(final int mode){
            ZApplication.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The page sends mode one-based, so 2 becomes modeIndex 1 and the NS icon.
                    // Nothing is written to the device.
                    modeIndex =mode-1;
                    if (titleImageView!=null){
                        titleImageView.setImageResource(modeIndex ==0? R.mipmap.pc_img_window:R.mipmap.pc_img_ns);
                    }
                }
            });
        }

        @JavascriptInterface
        public void handleProfileData( final int profile, final String[] handleName){//默认选中哪个键位 ,键位名称
            ZApplication.runOnMainThread(new Runnable() {
                @Override
                public void run() {

                    // While connected, the device's profile from initData is kept and the page's
                    // default is ignored.
                    if (!(ConnectionUtils.isGattConnected()||ConnectionUtils.isBleConnected())){
                        updateProfileIcon(profile);
                    }


                    // Always rebuilt to exactly four names. A null or empty array gives the
                    // defaults. Otherwise each slot uses the page's non-empty entry or "默认键位" +
                    // (i+1). Entries past the fourth are ignored, so ["A", ""] becomes A, 默认键位2,
                    // 默认键位3, 默认键位4.
                    profileNames.clear();
                    if (!(handleName!=null&&handleName.length>0)){
                        profileNames.add("默认键位1");
                        profileNames.add("默认键位2");
                        profileNames.add("默认键位3");
                        profileNames.add("默认键位4");
                    }else {
                        for (int i=0;i<4;i++){
                            if (i<handleName.length&&!TextUtils.isEmpty(handleName[i])){
                                profileNames.add(handleName[i]);
                            }else {
                                profileNames.add("默认键位"+(i+1));
                            }
                        }
                    }

                }
            });
        }

        @JavascriptInterface
        public void changeModelAndProfile(final int mode, final int profile){//改变 设备配置  与网页同步
            ZApplication.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                 // Acts only if mode or profile differs. mode is stored as passed, and the write
                 // to the device has no connection check.
                 if (modeIndex !=mode||profileIndex !=profile){
                     modeIndex =mode;
                     updateProfileIcon(profile);
                     titleImageView.setImageResource(modeIndex ==0? R.mipmap.pc_img_window:R.mipmap.pc_img_ns);
                     BleGattManager.getInstance().setModeAndProfile(modeIndex, profileIndex);
                 }
                }
            });
        }


        @JavascriptInterface
        public String getModelAndProfile() {
            String str="";
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("mode", modeIndex);
                jsonObject.put("profile", profileIndex);
                str=jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return str;
        }



        @JavascriptInterface
        public void saveSoundEffect(String jsonString){
            // Stored as a raw string under a fixed key and read back unchanged by getSoundEffect.
            PreferenceHelper.getInstance().putString("custom_audio_json_zs_t9", jsonString);
        }

        @JavascriptInterface
        public String getSoundEffect(){
            // Returns "" when nothing has been saved.
            return PreferenceHelper.getInstance().getString("custom_audio_json_zs_t9","");
        }

        @JavascriptInterface
        public void handleJumpFaqDetail(final String url,final String title){
           ZApplication.runOnMainThread(new Runnable() {
               @Override
               public void run() {
                   // Built from the application context, with FLAG_ACTIVITY_NEW_TASK added before
                   // startActivity.
                   Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                   intent.putExtra("url", url);
                   intent.putExtra("barTitle", title);
                   intent.putExtra("showTitleBar", true);
                   intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                   startActivity(intent);
               }
           });
        }



    }


}
