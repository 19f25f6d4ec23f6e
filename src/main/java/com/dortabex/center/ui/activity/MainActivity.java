/*
 * Hosts the app's tabbed home screen. onCreate requests permissions, reads the launch extras,
 * starts shared services and fires a series of cached HTTP loads whose results go into
 * PreferenceHelper, AppState, LitePal tables or dialogs. bindViews builds the FragmentTabHost from
 * MainTab, wires BottomTabView clicks to tab switches and reload events, checks for an app update
 * and binds a three-step guide overlay. Static flags (firstLaunch, setupDone, checkUpdateOnStart)
 * limit one-time work to once per process, while instance flags such as openTabOnResume and
 * showDialogOnResume carry state from one lifecycle call to the next. Methods annotated with h
 * take event objects and switch tabs, refresh data or show dialogs, and onDestroy unregisters
 * listeners and disconnects a C2 device.
 */
package com.dortabex.center.ui.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.input.InputManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.google.gson.Gson;
import com.shuyu.gsyvideoplayer.c_2;
import com.dortabex.center.R;
import com.dortabex.center.api.ApiClient;
import com.dortabex.center.api.ThirdPartyLoginService;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.BannerBean;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.BaseRowResult;
import com.dortabex.center.bean.BbsIndexTagEntity;
import com.dortabex.center.bean.ConfigResult;
import com.dortabex.center.bean.CoordinateDatabaseBean;
import com.dortabex.center.bean.FirNumChangeEvent2;
import com.dortabex.center.bean.FirNumChangeEvent3;
import com.dortabex.center.bean.FirmwareBean;
import com.dortabex.center.bean.GameConfigResult;
import com.dortabex.center.bean.GameMoney;
import com.dortabex.center.bean.GradInfoBean;
import com.dortabex.center.bean.HandleInfo;
import com.dortabex.center.bean.IconListBean;
import com.dortabex.center.bean.LoginFlag;
import com.dortabex.center.bean.MouseOffsetDatabaseBean;
import com.dortabex.center.bean.PackageNameIdMappingTable;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.PageItemData;
import com.dortabex.center.bean.UnifyBannerBean;
import com.dortabex.center.bean.UpdateInfo;
import com.dortabex.center.bean.UserCenterData;
import com.dortabex.center.bean.UserInfo;
import com.dortabex.center.bean.UserVerifyStatusData;
import com.dortabex.center.business.activate.CollectManager;
import com.dortabex.center.business.activate.DataSyncManager;
import com.dortabex.center.business.activate.ExitManager;
import com.dortabex.center.business.activate.FirmwareManager;
import com.dortabex.center.business.activate.GameInfoCache;
import com.dortabex.center.business.activate.GameListLoader;
import com.dortabex.center.business.activate.ImmersiveManager;
import com.dortabex.center.business.activate.PackageMappingManager;
import com.dortabex.center.business.activate.PageTrackManager;
import com.dortabex.center.business.activate.SearchHistoryManager;
import com.dortabex.center.business.activate.SearchStatistics;
import com.dortabex.center.business.activate.StartupInitializer;
import com.dortabex.center.business.activate.UpdateManager;
import com.dortabex.center.business.activate.WifiActivateStatManager;
import com.dortabex.center.business.bluetooth.BluetoothSwitchManager;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.ActivityLifecycleChangeEvent;
import com.dortabex.center.business.otto.ActivityResumeEvent;
import com.dortabex.center.business.otto.BackGroundEjectPermissionEvent;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.CommReloadEvent;
import com.dortabex.center.business.otto.CommonEvent;
import com.dortabex.center.business.otto.DeviceChangeEvent;
import com.dortabex.center.business.otto.DrawLayoutEvent;
import com.dortabex.center.business.otto.FirNumChangeEvent;
import com.dortabex.center.business.otto.HandlerDfuEvent;
import com.dortabex.center.business.otto.JumpEvent;
import com.dortabex.center.business.otto.KeyPageReloadEvent;
import com.dortabex.center.business.otto.LoginEvent;
import com.dortabex.center.business.otto.LoginOutEvent;
import com.dortabex.center.business.otto.LogoutEvent;
import com.dortabex.center.business.otto.NotificationEvent;
import com.dortabex.center.business.otto.PersonalCenterEvent;
import com.dortabex.center.business.otto.ProjectionChangeEvent;
import com.dortabex.center.business.otto.ShopReloadEvent;
import com.dortabex.center.business.otto.ShowDialogEvent;
import com.dortabex.center.business.otto.ToMyGameEvent;
import com.dortabex.center.business.otto.ToShopEvent;
import com.dortabex.center.business.otto.UserInfoChangeEvent;
import com.dortabex.center.business.otto.YouBIChangeEvent;
import com.dortabex.center.business.otto.YouZanLoginEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.AppInfo;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.device.core.C2Device;
import com.dortabex.center.device.core.DeviceManager;
import com.dortabex.center.iwifiadbtest.NativeUtils;
import com.dortabex.center.iwifiadbtest.WifiAdbConfig;
import com.dortabex.center.keepalive.utils.KeepAliveManager;
import com.dortabex.center.keepalive.utils.ScreenReceiverUtils;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.ui.fragment.base.BaseImmersiveFragmentActivity;
import com.dortabex.center.ui.gatt.BleGattManager;
import com.dortabex.center.ui.inject.DataFilter;
import com.dortabex.center.ui.inject.DebugInjector;
import com.dortabex.center.ui.inject.InjectConfigStore;
import com.dortabex.center.ui.tools.MainTab;
import com.dortabex.center.ui.widget.AlertBannerDialog;
import com.dortabex.center.ui.widget.BottomTabView;
import com.dortabex.center.ui.widget.FloatingWidgetManager;
import com.dortabex.center.ui.widget.HollowOutMaskView;
import com.dortabex.center.ui.widget.InterceptFrameLayout;
import com.dortabex.center.ui.widget.InterceptRelativeLayout;
import com.dortabex.center.ui.widget.ScrimInsetsFrameLayout;
import com.dortabex.center.ui.widget.dialog.MessageDialog;
import com.dortabex.center.ui.widget.dialog.UpdateDialog;
import com.dortabex.center.utils.AppInfoUtils;
import com.dortabex.center.utils.BackgroundPermissionUtils;
import com.dortabex.center.utils.ConnectionUtils;
import com.dortabex.center.utils.Diagnostics;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.NotchUtils;
import com.dortabex.center.utils.PermissionRequester;
import com.dortabex.center.utils.ResUtils;
import com.dortabex.center.utils.ScreenUtils;
import com.dortabex.center.utils.TimeUtils;
import com.dortabex.center.utils.ToastUtils;
import com.dortabex.center.utils.WindowParamsUtils;
import com.dortabex.center.utils.task.DelayedInitTask;

import java.io.File;
import java.util.List;

import org.litepal.LitePal;

/**
 * 主页 tab 的集合页
 */
public class MainActivity extends BaseImmersiveFragmentActivity implements InputManager.InputDeviceListener {


    /**
     * Obtained in initServices and registered with this activity as its InputDeviceListener, so
     * the onInputDevice* callbacks below fire. onDestroy unregisters it when non-null.
     */
    private InputManager inputManager;

    /**
     * Bound in initTabs from R.id.navigation_content.
     */
    private InterceptFrameLayout navigationContainer;

    // Version code of the installed app
    private int currentVersionCode;

    /**
     * Stored by checkUpdate and later read by showUpdateDialog for its message text.
     * showUpdateDialog therefore depends on checkUpdate having run first and having found non-null
     * info.
     */
    private UpdateInfo updateInfo;

    // Version code offered by the update info
    private int latestVersionCode;


    /**
     * The three guide steps. showGuide makes exactly one of them visible, and the finish and skip
     * handlers hide all three together with the mask.
     */
    private RelativeLayout firstGuideLayout, secondGuideLayout, thirdGuideLayout;

    /**
     * Built in requestPermissions with the storage and location items. onResume,
     * onRequestPermissionsResult and onActivityResult all use it, so requestPermissions must run
     * in onCreate before any of them.
     */
    private PermissionRequester permissionHelper;

    /**
     * Two-state gate for re-requesting in onResume. When false, the next resume only sets it to
     * true; when true, the next resume calls permissionHelper.request(). requestPermissions clears
     * it when permissions are missing, and every permission result clears it again.
     */
    private boolean permissionChecked;

    /**
     * Unregistered in onDestroy when non-null.
     */
    private ScreenReceiverUtils screenReceiverUtils;

    /**
     * Driven by screenStateListener: started when the screen turns off and stopped when it turns
     * on.
     */
    private KeepAliveManager keepAliveManager;

    //底部tab的高度
    private int bottomTabHeight;

    /**
     * Holds the is_delete_use_key extra. onNewIntent selects the My Game tab when it equals 2. It
     * keeps its last value when a new intent carries no extras.
     */
    private int deleteKeyFlag;

    /**
     * Unregistered in onDestroy when non-null.
     */
    private CloseDialogReceiver closeDialogReceiver;

    /**
     * Container of the first-launch tip. hideFirstTip sets it to GONE once the user confirms the
     * tip.
     */
    private InterceptRelativeLayout lookLayout;

    /**
     * Filled by loadHandleList on success. It stays null until that first-launch request returns.
     */
    private PageItemData<HandleInfo> handleInfoPage;

    // Whether a ShowDialogEvent is posted on the next resume
    private boolean showDialogOnResume;

    /**
     * Root layout bound in bindViews.
     */
    private ScrimInsetsFrameLayout rootLayout;

    /**
     * onKeyDown checks this popup before its exit logic: a back press while it is showing only
     * dismisses it. onDestroy dismisses it if it is still showing.
     */
    private PopupWindow updatePopup;

    /**
     * Starts true and is cleared by the first dispatched touch event. SearchStatistics.release()
     * in onDestroy therefore runs only if the activity never received a touch.
     */
    private boolean releaseOnDestroy = true;

    /**
     * Filled from MainTab.values() in declaration order, so an enum's position matches the tab
     * index passed to tabHost.setCurrentTab.
     */
    private MainTab[] mainTabs;

    /**
     * Its current tab tag is used in onActivityResult to find the fragment that receives the
     * result.
     */
    private FragmentTabHost tabHost;

    /**
     * Bound in initTabs. Tab clicks come back through its OnTabClickListener, and the event
     * handlers call its select*Tab methods.
     */
    private BottomTabView bottomTabView;

    /**
     * Index of the current tab
     */
    private int currentTab = 0;

    private boolean pendingFlag = true;

    private int pendingCount = 0;

    /**
     * Keeps keepAliveManager running only while the screen is off: screen-off starts it and
     * screen-on stops it. User-present events are ignored.
     */
    private ScreenReceiverUtils.ScreenStateListener screenStateListener = new ScreenReceiverUtils.ScreenStateListener() {
        @Override
        public void onScreenOn() {
            keepAliveManager.stop();
        }

        @Override
        public void onScreenOff() {
            keepAliveManager.start();
        }

        @Override
        public void onUserPresent() {
        }
    };

    /**
     * Returned by getLightStatusBar. Nothing in this class sets it to true.
     */
    private boolean lightStatusBar = false;

    /**
     * Set from the isindex extra. onResume switches to currentTab after 300 ms and clears this
     * flag only if that switch did not throw.
     */
    private boolean openTabOnResume = false;

    /**
     * The field is used to record the last click exit time
     */
    private long lastBackPressTime = 0L;

    /**
     * Static flag set to true in onCreate. Nothing in this class sets it back to false.
     */
    public static boolean mainActive;

    // Index of the previously selected tab
    private int lastTabIndex;

    /**
     * Mask behind the guide steps. setType takes 0, 1 or 2 to match the step that is showing.
     */
    private HollowOutMaskView guideMaskView;
    /**
     * One-shot static flag. When it is set before startActivity, that call uses the
     * slide_in/slide_no animation, and startActivity always clears the flag afterwards.
     */
    public static boolean overrideTransition;
    /**
     * When true, bindViews checks for an update on every launch except the first one recorded by
     * the first_300 preference.
     */
    public static boolean checkUpdateOnStart = true;
    /**
     * Static, so the block it guards in initServices runs once per process, not once per activity
     * instance. A recreated MainActivity skips it.
     */
    private static boolean firstLaunch = true;
    /**
     * Static guard that makes checkDeviceFirmware do its work only once per process.
     */
    private static boolean setupDone = false;

    /**
     * Set to null after every unregister (by the receiver itself, by unregisterBluetoothReceiver
     * or by onDestroy), so the null checks keep each path from unregistering it twice.
     */
    private BluetoothStateBroadcastReceive bluetoothReceiver;


    /**
     * Reacts only to ACTION_STATE_CHANGED with EXTRA_STATE equal to STATE_OFF. Every other action
     * or state falls through the switch with no effect.
     */
    public class BluetoothStateBroadcastReceive extends BroadcastReceiver {
        MainActivity activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Defaults to 0 when the extra is missing, which matches no case below.
                final int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {
                    // Bluetooth is off. Unavailable
                    case BluetoothAdapter.STATE_OFF:
                        //Request the user to turn on Bluetooth
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        // Request code 4112 is the one onActivityResult routes to
                        // BluetoothSwitchManager.onEnableResult.
                        activity.startActivityForResult(enableBtIntent, 4112);
                        // The receiver unregisters itself after the first off event, so the enable
                        // prompt is not repeated by later state changes.
                        if (activity.bluetoothReceiver != null) {
                            activity.unregisterReceiver(activity.bluetoothReceiver);
                            activity.bluetoothReceiver = null;
                        }
                        // Clears the flag that parseIntent sets from the resetBle extra.
                        AppState.pendingUpdate = false;
                        break;
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint behind the system bars. It works
        // together with the translucent status flag set in initBeforeSetContentView.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS,
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //APP可以主动拿到权限
        requestPermissions();
        //解析 Intent 中的参数
        parseIntent(getIntent());
        //初始化一些工具类
        initServices();
        // Guarded by the static setupDone, so only the first MainActivity of a process reaches its
        // firmware logic.
        checkDeviceFirmware();
        // Initialize Bluetooth switch manager
        BluetoothSwitchManager.getInstance().init(ZApplication.getContext());

        // Static flag for other code; nothing in this class reads it.
        MainActivity.mainActive = true;

        // Started on every onCreate. onDestroy sends to the same BleGattManager when the last scan
        // result is a known device.
        BleGattManager.getInstance().start();

        // Sets two AppState flags during creation; nothing in this class reads them back.
        AppState.mainCreated = true;
        AppState.isDownloadPaused = true;

        try {
            // After 3 s, shows each score tip queued in ZApplication.pendingScoreMessages. Each
            // tip is a string of the form title#score#type; for example "tip#5#1" calls
            // showScoreMessage("tip", 5, 1). Null entries are skipped, and the list is cleared
            // after the loop so tips are not shown again.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (String str : ZApplication.pendingScoreMessages) {
                        if (str != null) {
                            String[] temp = str.split("#");
                            int id = Integer.parseInt(temp[1]);
                            int distance = Integer.parseInt(temp[2]);
                            FloatingWidgetManager.getInstance().showScoreMessage(temp[0], id, distance);
                        }
                    }
                    ZApplication.pendingScoreMessages.clear();
                }
            }, 3000L);
        } catch (Exception e) {

        }
        Log.d("Main-SystemClock", "SystemClock.elapsedRealtime():" + SystemClock.elapsedRealtime());
        Log.d("MainActivity11", "CheckBackGroundEjectPermissionUtils.canBackgroundStart(this):" + BackgroundPermissionUtils.canBackgroundStart(this));
        // Copies the result of canBackgroundStart into AppState.isAutoRotateOn.
        // backGroundEjectPermissionEvent recomputes the same value later.
        AppState.isAutoRotateOn = BackgroundPermissionUtils.canBackgroundStart(this);
        // Starts the config request; its success stores the login flag JSON that third-party login
        // screens can read.
        loadConfig();

        verifyUserStatus();

        // Store notch screen information in the preferences
        try {
            boolean hasNotch = NotchUtils.hasNotch(this);
            int notchHeight = NotchUtils.getNotchHeight(this);
            // Stored as "<hasNotch>#<height>", for example "true#80". If either call throws,
            // nothing is written and any earlier value stays.
            PreferenceHelper.getInstance().put("HasNotch", hasNotch + "#" + notchHeight);
        } catch (Exception e) {
        }

        loadBbsIndexRegion();

        initNativeServer();

        AppState.isGuideShown = PreferenceHelper.getInstance().get("cb_switch_old_keyadapterView", false);


        // The filter and inject config are loaded only for a logged-in account, as decided by
        // isLoggedIn.
        if (isLoggedIn()) {
            // Load or initialize DataFilter
            DataFilter.getInstance().load();

            InjectConfigStore.getInstance().init();
        }
        // Startup initialization
        StartupInitializer.init();

        // Sends the screen-zero state as 1 or 0. loadGameConfig sends the same message again after
        // it has stored fresh coordinate data.
        DebugInjector.getInstance().send("screenZero#" + (WindowParamsUtils.isScreenZero() ? 1 : 0));

        // Load game configuration (download coordinate information)
        loadGameConfig();
        String lastAddress = PreferenceHelper.getInstance().
                get("last_connect_c2_device", "");
        // A stored address means a C2 device was connected before, so slot 0 is asked to
        // reconnect. An empty or absent preference skips the reconnect.
        if (!TextUtils.isEmpty(lastAddress)) {
            DeviceManager.getInstance().reconnect(0);
        }

        // Load the package name to ID mapping table
        loadPackageMapping();

        AppState.isRotationLocked = false;
        // Runs last in onCreate. Its dialog appears only when the alertPage request succeeds and
        // the daily cap in showAlertBanner allows it.
        loadAlertBanner();
    }

    /**
     * Starts the native server only on API 30 and above. The external files dir is created if
     * missing, and its path is passed to NativeUtils before startServer. getExternalFilesDir
     * returns null when shared storage is unavailable, and in that case nothing happens and
     * WifiAdbConfig.serverStarted keeps its previous value.
     */
    private void initNativeServer() {

        File filesDir = getExternalFilesDir(null);
        if (filesDir != null) {
            String tmpPath = filesDir.toString();

            File file = new File(tmpPath);
            if (!file.exists()) {
                file.mkdirs();
            }
            LogUtils.log("NativeUtils-log", "11");
            if (Build.VERSION.SDK_INT >= 30) {
                LogUtils.log("NativeUtils-log", "222");
                if (file.exists()) {
                    NativeUtils.setTmpPath(file.getPath());
                    NativeUtils.startServer();

                    LogUtils.log("NativeUtils-log", "startServer");
                    WifiAdbConfig.serverStarted = true;
                }
            }
        }
    }

    /**
     * Loads the alert page banner
     */
    private void loadAlertBanner() {
        // Cached alertPage request. On success the data, possibly null, goes to showAlertBanner;
        // failures show nothing.
        HttpRequest.RequestParamsBuilder params = new HttpRequest.RequestParamsBuilder()
                .addCommonParams();
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "alertPage", params);
        new HttpRequest.RequestBuilder()
                .setUrl(url).setUseCache(true).build()
                .execute(new ResponseCallback<BaseDataResult<UnifyBannerBean>>() {
                    @Override
                    public void onSuccess(BaseDataResult<UnifyBannerBean> results, boolean isCache) {
                        UnifyBannerBean data = results.getData();
                        // Process popup logic
                        showAlertBanner(data);
                    }

                    @Override
                    public void onError(String msg, int code) {
                        super.onError(msg, code);
                        StringUtils.decode(msg);
                    }

                    @Override
                    public void onFailure(BaseDataResult<UnifyBannerBean> result) {
                    }
                }, "alertPage");
    }

    /**
     * Caps banner popups per banner id per day using a counter stored under "alertId##" + id +
     * formatted day. With openNum 2, the first two launches of a day read 0 and then 1, show the
     * dialog and store 1 and then 2. The third launch reads 2, which is not below 2, so no dialog
     * is shown. A null bean shows nothing.
     */
    private void showAlertBanner(UnifyBannerBean bean) {
        // Get data
        if (bean != null) {
            //  Show or not
            int num = PreferenceHelper.getInstance().get("alertId##" + bean.getId() + TimeUtils.formatDay(System.currentTimeMillis()), 0);
            // If the number of pop -up windows has not reached
            if (num < bean.getOpenNum()) {
                // Removes only the counter of the previous day, so each banner keeps at most one
                // stale key when the app is opened daily.
                PreferenceHelper.getInstance().remove("alertId##" + bean.getId() + TimeUtils.formatDay(System.currentTimeMillis() - 24 * 60 * 60 * 1000));
                // The pop -up window records +1
                num += 1;
                // The counter is stored before the dialog is shown, so the popup counts even if it
                // is dismissed at once.
                PreferenceHelper.getInstance().put("alertId##" + bean.getId() + TimeUtils.formatDay(System.currentTimeMillis()), num);
                // Pop -up window display
                AlertBannerDialog dialog = new AlertBannerDialog(this, bean);
                dialog.show();
            }
        }
    }

    /**
     * Recomputes AppState.isAutoRotateOn from canBackgroundStart when a
     * BackGroundEjectPermissionEvent arrives.
     */
    @Subscribe
    public void backGroundEjectPermissionEvent(BackGroundEjectPermissionEvent event) {
        AppState.isAutoRotateOn = BackgroundPermissionUtils.canBackgroundStart(this);
    }


    /**
     * Runs its body only once per process. setupDone is set before any check, so an early return
     * still consumes the single run.
     */
    private void checkDeviceFirmware() {
        if (setupDone) {
            return;
        }
        setupDone = true;
        // An empty AppState.lastScanResult ends the method here with the DFU state set to false.
        if (TextUtils.isEmpty(AppState.lastScanResult)) {
            updateDfuState(false);
            return;
        }
        final String address = AppState.lastScanResult;
        if (TextUtils.isEmpty(address) || !address.contains(this.getString(R.string.betop))) {
            return;
        }
        String path = FirmwareManager.getInstance().getFirmwareKey(address);
        if (TextUtils.isEmpty(path)) {
            updateDfuState(false);
            return;
        }
        // The firmware check reports asynchronously; found sets the DFU state to true and not
        // found sets it to false.
        FirmwareManager.checkFirmware(path, false, new FirmwareManager.FirmwareCallback() {
            @Override
            public void onSuccess(FirmwareBean firmwareBean) {
                MainActivity.this.updateDfuState(isNewerFirmware(firmwareBean));
            }

            @Override
            public void onFailure() {
                MainActivity.this.updateDfuState(false);
            }
        });
    }

    /**
     * Starts per-activity services. It also runs process-wide setup once, under the static
     * firstLaunch flag.
     */
    private void initServices() {
        // The immersive mode is applied to the decor view only when ImmersiveManager reports it as
        // enabled.
        if (ImmersiveManager.getInstance().isEnabled(true)) {
            ImmersiveManager.getInstance().apply(getWindow().getDecorView());
        }
        inputManager = (InputManager) getSystemService(INPUT_SERVICE);
        // A null handler makes InputManager deliver device callbacks on the calling thread's
        // looper, which here is the main thread.
        inputManager.registerInputDeviceListener(this, null);

        // Only initialized once per process
        if (firstLaunch) {
            firstLaunch = false;
            // First one-time call of the per-process block.
            com.lzy.okhttpserver.download.b.a().c();
            GameInfoCache.getInstance().loadFromDownloads();
            CollectManager.getInstance().init();
            GameListLoader.getInstance().load(getApplicationContext());
            if (!BluetoothSwitchManager.getInstance().isInitialized()) {
                BluetoothSwitchManager.getInstance().init(getApplicationContext());
            }
        }
        // Screen on/off drives keepAliveManager; system dialog closes refresh DebugInjector.
        keepAliveManager = new KeepAliveManager(this);
        screenReceiverUtils = new ScreenReceiverUtils(this);
        screenReceiverUtils.register(screenStateListener);
        closeDialogReceiver = new CloseDialogReceiver();
        registerReceiver(closeDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // Runs on every onCreate, unlike the block above.
        SearchHistoryManager.getInstance().init();
        DataSyncManager.getInstance().init();
        // Schedules DelayedInitTask to run after 2000 ms.
        DelayedInitTask.schedule(2000L);
        // After 5 s, statistics are uploaded only when WifiActivateStatManager reports that they
        // need an update.
        ZApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (WifiActivateStatManager.getInstance().needsUpdate()) {
                    WifiActivateStatManager.getInstance().uploadStatistics();
                }
            }
        }, 5000L);
    }


    /**
     * Order matters: initTabs assigns bottomTabView and tabHost, and the later calls to
     * selectMyGameTab and the tab guide depend on both.
     */
    @Override
    protected void bindViews() {
        super.bindViews();
        rootLayout = (ScrimInsetsFrameLayout) findView(R.id.root);
        findViewAttachOnclick(R.id.first_tip_know);
        lookLayout = (InterceptRelativeLayout) findViewAttachOnclick(R.id.look_rl);


        initTabs();

        // check update
        boolean firstLaunch300 = PreferenceHelper
                .getInstance().get("first_300", true);
        // first_300 defaults to true. On the very first launch the update check is skipped and the
        // handle list is loaded instead, then the flag is stored as false. From the second launch
        // on, checkUpdate(false) runs whenever checkUpdateOnStart is true.
        if (checkUpdateOnStart && !firstLaunch300) {
            checkUpdate(false);
        }

        // On first launch, load the handle list
        if (firstLaunch300) {
            // The first-launch tip shows until it is confirmed.
            lookLayout.setVisibility(View.VISIBLE);
            // Loads the handle list only on first launch; the response is cached for seven days.
            loadHandleList();
            PreferenceHelper.getInstance().put("first_300", false);
        }

        //refresh shop info
        refreshShopInfo();

        // Runs after initTabs has already applied currentTab from the intent. A pending isindex
        // switch is applied again later in onResume.
        bottomTabView.selectHome();

        // Bind novice guidance related controls
        bindGuideViews();
    }

    /**
     * Bind novice guidance related controls
     */
    private void bindGuideViews() {
        // Guide layer and three step guide page control binding
        guideMaskView = (HollowOutMaskView) findViewById(R.id.hollowOutMaskView);
        // Clicks on the mask go to onClick, where they match neither of the ids handled there.
        guideMaskView.setOnClickListener(this);
        View nextText0 = findViewById(R.id.next_text0);
        View nextText1 = findViewById(R.id.next_text1);
        View nextText2 = findViewById(R.id.next_text2);

        // Skip buttons
        View skip1 = findViewById(R.id.skip1);
        View skip2 = findViewById(R.id.skip2);

        firstGuideLayout = (RelativeLayout) findViewById(R.id.guide1);
        secondGuideLayout = (RelativeLayout) findViewById(R.id.guide2);
        thirdGuideLayout = (RelativeLayout) findViewById(R.id.guide3);


        // Step one to step two: shows the second layout and moves the mask to type 1, so the step
        // index and mask type stay in step.
        nextText0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGuide(secondGuideLayout);
                // Updated GUIDE background
                guideMaskView.setType(1);
            }
        });

        // Step two to step three, with mask type 2.
        nextText1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showGuide(thirdGuideLayout);
                // Updated GUIDE background
                guideMaskView.setType(2);
            }
        });

        // Final step. It hides every layout and the mask and stores keyPositionPageGuide as false,
        // so clicking tab index 1 no longer opens the overlay.
        nextText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstGuideLayout.setVisibility(View.INVISIBLE);
                secondGuideLayout.setVisibility(View.INVISIBLE);
                thirdGuideLayout.setVisibility(View.INVISIBLE);
                guideMaskView.setVisibility(View.INVISIBLE);
                // Set to false after viewing, and the step will no longer be displayed
                PreferenceHelper.getInstance()
                        .put("keyPositionPageGuide", false);
            }
        });

        // Skipping from step one ends the guide exactly like finishing it, including the stored
        // preference.
        skip1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstGuideLayout.setVisibility(View.INVISIBLE);
                secondGuideLayout.setVisibility(View.INVISIBLE);
                thirdGuideLayout.setVisibility(View.INVISIBLE);
                guideMaskView.setVisibility(View.INVISIBLE);
                // Set to false after viewing, and the step will no longer be displayed
                PreferenceHelper.getInstance()
                        .put("keyPositionPageGuide", false);
            }
        });

        // Skipping from step two ends the guide the same way.
        skip2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                firstGuideLayout.setVisibility(View.INVISIBLE);
                secondGuideLayout.setVisibility(View.INVISIBLE);
                thirdGuideLayout.setVisibility(View.INVISIBLE);
                guideMaskView.setVisibility(View.INVISIBLE);
                // Set to false after viewing, and the step will no longer be displayed
                PreferenceHelper.getInstance()
                        .put("keyPositionPageGuide", false);
            }
        });
    }

    /**
     * Shows only the given guide layout
     *
     * @param layout guide layout to show
     */
    private void showGuide(View layout) {
        // Hides all three steps first, so calling it with any of them leaves exactly one visible.
        firstGuideLayout.setVisibility(View.INVISIBLE);
        secondGuideLayout.setVisibility(View.INVISIBLE);
        thirdGuideLayout.setVisibility(View.INVISIBLE);
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * Called from the tab index 1 click while keyPositionPageGuide is still true. Each call
     * restarts the guide at step one with mask type 0.
     */
    private void showGuideOverlay() {
        guideMaskView.setVisibility(View.VISIBLE);
        showGuide(firstGuideLayout);
        // Reset the mask to the first step
        guideMaskView.setType(0);
    }

    /**
     * Parsing Intent parameters:
     * index tab index value,
     * isindex whether to switch to the tab on resume,
     * is_delete_use_key flag
     */
    private void parseIntent(Intent intent) {
        // Fields change only when the intent has extras. Keys that are missing then fall back to 0
        // or false, so an intent with extras but no index resets currentTab to 0.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                currentTab = bundle.getInt("index", 0);
                openTabOnResume = bundle.getBoolean("isindex", false);
                deleteKeyFlag = bundle.getInt("is_delete_use_key", 0);
                // Sets AppState.pendingUpdate from the resetBle extra.
                // BluetoothStateBroadcastReceive clears it when Bluetooth turns off.
                AppState.pendingUpdate = bundle.getBoolean("resetBle", false);
            }
        }
    }

    /**
     * Only reparses the extras here. The isindex tab switch takes effect in the onResume that
     * follows.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Analytic parameters
        parseIntent(intent);

        // Value 2 of is_delete_use_key sends the user to the My Game tab at once.
        if (deleteKeyFlag == 2) {
            bottomTabView.selectHome();
        }
    }

    /**
     * Created during construction on the main thread, so posted runnables such as the widget tips
     * and the commonEvent delays run on the main thread.
     */
    private Handler handler = new Handler();

    /**
     * The null check and the reset to null make repeated runs do nothing after the first
     * unregister.
     */
    private Runnable unregisterBluetoothReceiver = new Runnable() {
        @Override
        public void run() {
            if (bluetoothReceiver != null) {
                unregisterReceiver(bluetoothReceiver);
                bluetoothReceiver = null;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes and restores DebugInjector each time the activity becomes visible; the
        // close-dialog receiver also calls refresh.
        DebugInjector.getInstance().refresh();
        DebugInjector.getInstance().restore();
        //set Statistics
        PageTrackManager.getInstance().track("", false, "main");
        // Posts lifecycle code 1 on resume, paired with code 2 in onPause. ActivityResumeEvent
        // follows 200 ms later.
        BusProvider.post(new ActivityLifecycleChangeEvent(1));
        ZApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                BusProvider.post(new ActivityResumeEvent(1));
            }
        }, 200L);

        // The 300 ms delay lets the resume settle before the tab host switches to the tab
        // requested by the intent.
        if (openTabOnResume) {// 有跳转事件
            ZApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        tabHost.setCurrentTab(currentTab);
                        // Index 1 also selects the shop tab in BottomTabView.
                        if (currentTab == 1) {
                            bottomTabView.selectKey();
                        }
                        openTabOnResume = false;
                    } catch (Exception e) {
                    }
                }
            }, 300L);
        }

        // Example: permissions are missing at launch, so permissionChecked is false and the first
        // resume only sets it to true. The permission result clears it, so the resume after the
        // system dialog again only sets it to true. A later resume, such as one after returning
        // from settings, calls request() again.
        if (permissionChecked) {
            permissionHelper.request();
        } else {
            permissionChecked = true;
        }

        // One-shot flag set by hideFirstTip; it is cleared before the event is posted so the event
        // goes out only once.
        if (showDialogOnResume) {
            showDialogOnResume = false;
            BusProvider.post(new ShowDialogEvent());
        }
    }


    /**
     * Requests storage and location permissions
     */
    private void requestPermissions() {
        // Storage uses request code 102 and location uses 103; onRequestPermissionsResult looks
        // for 103.
        PermissionRequester.PermissionItem[] items = {
                new PermissionRequester.PermissionItem(
                        ResUtils.getString(R.string.storage_space),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        ResUtils.getString(R.string.read_storage_space),
                        102, false, true, true),
                new PermissionRequester.PermissionItem(
                        ResUtils.getString(R.string.location_permission),
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        ResUtils.getString(R.string.location_permission_explain),
                        103, false, true, true)};


        permissionHelper = new PermissionRequester(this, items);
        // Requests only when something is missing. When everything is already granted,
        // permissionChecked keeps its default false.
        if (!permissionHelper.hasAllPermissions()) {
            permissionChecked = false;
            permissionHelper.request();
        }

    }


    @Override
    public void onPause() {
        // Posts lifecycle code 2 before super.onPause.
        BusProvider.post(new ActivityLifecycleChangeEvent(2));
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[],
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Cleared so that the resume that follows the permission dialog only sets the gate again
        // instead of requesting once more.
        permissionChecked = false;
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 103 && grantResults.length > 0) {
            int locationIsGranted = grantResults[0];
        }
    }

    /**
     * Called when tab index 0 is clicked. It fetches the user center data and merges the nickname
     * and portrait into the stored account info. It does nothing when no account is logged in.
     */
    public void refreshUserCenter() {
        if (!isLoggedIn()) {
            return;
        }
        String accountName = StringUtils.decode(PreferenceHelper.getInstance().get("key_account_name", ""));
        HttpRequest.RequestParamsBuilder params = new HttpRequest.RequestParamsBuilder()
                .addCommonParams()
                .add(accountName);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "userCenter", params);
        new HttpRequest.RequestBuilder().setUrl(url).setUseCache(true).build()
                .execute(new ResponseCallback<BaseDataResult<UserCenterData>>() {

                    @Override
                    public void onSuccess(BaseDataResult<UserCenterData> results, boolean isCache) {
                        UserCenterData data = results.getData();
                        String accountinfo = PreferenceHelper.getInstance().get("key_account_info", "");
                        // Without stored account info there is nothing to merge into, and null
                        // data has nothing to merge in, so both cases stop here.
                        if (TextUtils.isEmpty(accountinfo) || data == null) {
                            return;
                        }
                        // Round-trips the stored JSON through UserInfo.DataBean. Only nickname and
                        // portrait are replaced; other fields are carried over as far as that bean
                        // models them.
                        UserInfo.DataBean userInfo = new Gson().fromJson(accountinfo, UserInfo.DataBean.class);
                        userInfo.setNickname(data.getNickName());
                        userInfo.setPortrait(data.getPortrait());
                        Gson gson = new Gson();
                        String accountInfoJson = gson.toJson(userInfo);
                        PreferenceHelper.getInstance().put("key_account_info", accountInfoJson);
                        // Posted after the preference write, so receivers of UserInfoChangeEvent
                        // read the new nickname and portrait.
                        BusProvider.post(new UserInfoChangeEvent());
                    }

                    @Override
                    public void onFinish() {
                    }

                    @Override
                    public void onError(int networkResponseMsgId) {
                        super.onError(networkResponseMsgId);
                    }

                    @Override
                    public void onError(String msg, int code) {
                        super.onError(msg, code);
                        StringUtils.decode(msg);
                    }

                    @Override
                    public void onFailure(BaseDataResult<UserCenterData> result) {

                    }
                }, "userCenter");
    }

    /**
     * Always calls the base startActivity first, then applies the slide animation only when
     * overrideTransition was set.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (overrideTransition) {
            overridePendingTransition(R.anim.slide_in, R.anim.slide_no);
        }
        // Cleared after every start, so the custom transition applies to one launch only.
        overrideTransition = false;
    }

    /**
     * Builds one tab per MainTab entry in enum order, then installs the BottomTabView listener
     * that drives tab switches.
     */
    private void initTabs() {
        navigationContainer = (InterceptFrameLayout) findView(R.id.navigation_content);
        tabHost = (FragmentTabHost) findViewById(R.id.mineTabHost);
        tabHost.setup(this, getSupportFragmentManager(), R.id.tabContent);
        tabHost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        mainTabs = MainTab.values();
        bottomTabHeight = getResources().getDimensionPixelSize(R.dimen.px140);
        //循环所有的tab索引
        for (MainTab mainTab : mainTabs) {
            // The tab tag is the localized tab title. onActivityResult finds fragments by this
            // tag, so the titles must differ from one another.
            TabHost.TabSpec spec = tabHost.newTabSpec(getString(mainTab.getResName()));
            View view = LayoutInflater.from(this).inflate(mainTab.getLayoutId(), null);
            ((TextView) view.findViewById(R.id.tvTabTitle)).setText(getString(mainTab.getResName()));
            spec.setIndicator(view);
            tabHost.addTab(spec, mainTab.getClz(), null);
        }
        // Applies the index from the intent. An out-of-range index throws, the exception is
        // ignored, and the default tab stays.
        try {
            tabHost.setCurrentTab(currentTab);
        } catch (Exception e) {
        }

        bottomTabView = (BottomTabView) findViewById(R.id.bottomTabView);
        bottomTabView.setOnTabClickListener(new BottomTabView.OnTabClickListener() {
            @Override
            public void onTabSelected(int tabIndex) {

                try {
                    // Reload rules depend on lastTabIndex. Shop (2) reloads only when entered from
                    // another tab; forum (3) and index 1 reload only when tapped again while
                    // already selected. For example, going from 0 to 2 posts ShopReloadEvent, but
                    // tapping 2 again does not.
                    currentTab = tabIndex;
                    tabHost.setCurrentTab(currentTab);
                    if (currentTab == 2) { // 点击商城
                        if (lastTabIndex != currentTab) {
                            // Shop refresh only when switching from another tab
                            BusProvider.post(new ShopReloadEvent());
                        }
                    } else if (currentTab == 3) {// 点击论坛
                        if (lastTabIndex == currentTab) {
                            // Post refresh
                            BusProvider.post(new CommReloadEvent());
                        }
                    } else if (currentTab == 0) {
                        // Tapping index 0 refreshes the user center data every time, whether or
                        // not it was already selected.
                        refreshUserCenter();
                    } else if (currentTab == 1) {
                        // Show the guide until it has been viewed
                        if (PreferenceHelper.getInstance().get("keyPositionPageGuide", true)) {
                            showGuideOverlay();
                        }
                        if (lastTabIndex == currentTab) {
                            BusProvider.post(new KeyPageReloadEvent());
                        }
                    }
                    // Updated after the branches so that they compare against the previous tab. If
                    // an earlier line throws, it keeps its old value.
                    lastTabIndex = currentTab;
                } catch (Exception e) {

                }
            }
        });
    }

    @Override
    protected boolean getLightStatusBar() {
        // Read by the base class to choose the status bar style.
        return lightStatusBar;
    }

    @Override
    protected void initBeforeSetContentView() {
        super.initBeforeSetContentView();
        // On API 19 and above the status bar is made translucent before the content view is set.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected int getLayoutRes() {
        // Layout with the tab host, the bottom tab view, the guide layers and the first-launch
        // tip.
        return R.layout.activity_main1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Code 12345 requests the missing permissions again when the activity comes back with some
        // still missing.
        if (12345 == requestCode) {
            if (!permissionHelper.hasAllPermissions()) {
                permissionHelper.request();
            }
        } else if (4112 == requestCode) {
            BluetoothSwitchManager.getInstance().onEnableResult();
        }

        // Every result, whatever its code, is also forwarded to the fragment of the current tab,
        // found by its title tag.
        String currentTabTag = tabHost.getCurrentTabTag();
        Fragment currentFragment = getSupportFragmentManager()
                .findFragmentByTag(currentTabTag);
        if (currentFragment != null)
            currentFragment.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Interception return key
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back handling order: a set AppState.isKeyLocked is consumed first (calling c_2.a and
        // clearing the flag), then a showing update popup is dismissed, and otherwise
        // ExitManager.onExit runs and the double-press exit rule applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                LogUtils.log("CommunityClassifyItemView onKeyDown:" + AppState.isKeyLocked);
                if (AppState.isKeyLocked) {
                    c_2.a(this);
                    AppState.isKeyLocked = false;
                    LogUtils.log("CommunityClassifyItemView after onKeyDown:" + AppState.isKeyLocked);
                    return true;
                }

                if (updatePopup != null && updatePopup.isShowing()) {
                    updatePopup.dismiss();
                    return true;
                }
                ExitManager.getInstance(this).onExit();

                // Example: the first press at time t shows the back_again toast and stores t. A
                // second press at t+1000 ms is within 1500 ms and finishes the activity. A second
                // press at t+2000 ms instead shows the toast again and stores the new time.
                if (System.currentTimeMillis()
                        - lastBackPressTime > 1500L) {
                    ToastUtils.show(R.string.back_again);
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    finish();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Non-back keys, and back presses whose handling threw, reach the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        // Skipped as soon as any touch has been dispatched; see dispatchTouchEvent.
        if (releaseOnDestroy) {
            SearchStatistics.release();
        }
        if (screenReceiverUtils != null) {
            screenReceiverUtils.unregister();
        }
        if (closeDialogReceiver != null) {
            unregisterReceiver(closeDialogReceiver);
        }
        if (inputManager != null) {
            inputManager.unregisterInputDeviceListener(this);
        }

        if (updatePopup != null) {
            if (updatePopup.isShowing()) {
                updatePopup.dismiss();
            }
        }
        // Setting the field to null keeps the receiver's own unregister and
        // unregisterBluetoothReceiver from unregistering it again.
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
        // Disconnect Bluetooth
        C2Device device = DeviceManager.getInstance().getDevice(0);
        // Only a device in slot 0 whose name contains "C2" is disconnected; any other device, or
        // no device, is left alone.
        if (device != null) {
            String deviceName = device.getName();
            if (deviceName != null && deviceName.contains("C2")) {
                // Actively disconnected
                device.disconnect();
            }
        }
        LogUtils.log("XXXXXXXXXXXXXXXXX", "XXXXXXXXXXX1234");

        // Sends to BleGattManager only when ConnectionUtils recognizes AppState.lastScanResult as
        // a known device.
        if (ConnectionUtils.isKnownDevice(AppState.lastScanResult)) {

            BleGattManager.getInstance().sendData("7312", "2002");
        }
        Diagnostics.clear(74648);
        // The base onDestroy runs last, after all receivers and devices have been released.
        super.onDestroy();
    }

    @Subscribe
    public void toMyGame(ToMyGameEvent event) {
        // Handles ToMyGameEvent by selecting the My Game tab.
        bottomTabView.selectHome();
    }

    @Subscribe
    public void toShop(ToShopEvent event) {
        // Handles ToShopEvent by selecting the shop tab.
        bottomTabView.selectShopTab();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vId = v.getId();
        // Confirming the first tip posts ShowDialogEvent(1) now, and through hideFirstTip it also
        // arms a plain ShowDialogEvent for the next onResume.
        if (vId == R.id.first_tip_know) {
            hideFirstTip();
            BusProvider.post(new ShowDialogEvent(1));
        } else if (vId == R.id.tv_to_login) {
            // The login page opens with request code 4096 only when no account is stored.
            if (!isLoggedIn()) {
                LoginNavigator.openHomePageForResult(this, 4096);
            }
        }
    }

    private void hideFirstTip() {
        showDialogOnResume = true;
        lookLayout.setVisibility(View.GONE);
        // Also writes first_300 as false, the same flag bindViews uses to tell the first launch
        // apart.
        PreferenceHelper.getInstance().put("first_300", false);
    }


    /**
     * Compares installed and offered version codes. Example: installed 120 and offered 120 stops
     * here, with a toast only when fromDialog is true; offered 121 goes on to checkGradUpgrade.
     */
    public void checkUpdate(boolean fromDialog) {
        currentVersionCode = AppInfo.getVersionCode(this);
        updateInfo = UpdateManager.getInstance().getUpdateInfo();
        // With no update info the last_version toast is shown only when the call came from a
        // dialog.
        if (updateInfo == null) {
            if (fromDialog) {
                ToastUtils.show(getString(R.string.last_version));
            }
            return;
        }
        latestVersionCode = updateInfo.getAppver();

        if (latestVersionCode <= currentVersionCode) {
            if (fromDialog) {
                ToastUtils.show(getString(R.string.last_version));
            }
            return;
        }
        checkGradUpgrade(fromDialog);
    }

    /**
     * Shows the message of the update info stored by checkUpdate. The update button starts the
     * download and the cancel button only closes the dialog.
     */
    public void showUpdateDialog() {
        // Show a dialog window to update log interface
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle(R.string.update_title);
        alertDialog.setMessage(updateInfo.getMsg());
        alertDialog.setPositiveButton(R.string.update,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //Start downloading
                        UpdateManager.getInstance().startUpdate();
                    }
                });
        alertDialog.setNegativeButton(R.string.cancle, null);
        alertDialog.show();
    }


    /**
     * 处理更新信息弹框
     */
    public void handleUpdate(boolean fromDialog) {
        // When fromDialog is true, the plain AlertDialog is shown. Otherwise flag 2 shows the
        // popup only while the preference "update_version" + appver is true (default true), and
        // any other flag always shows it. This class only reads that preference.
        if (fromDialog) {
            showUpdateDialog();
        } else {
            UpdateInfo updateInfo = UpdateManager.getInstance().getUpdateInfo();
            if (updateInfo != null) {
                boolean shouldShow = PreferenceHelper.getInstance().get("update_version" + updateInfo.getAppver(), true);
                if (updateInfo.getFlag() == 2 && shouldShow) {
                    showUpdatePopup();
                } else if (updateInfo.getFlag() != 2) {
                    showUpdatePopup();
                }
            }
        }
    }

    /**
     * Show pop -up window updates
     */
    private void showUpdatePopup() {
        // After 200 ms, builds an UpdateDialog with the current update info and passes it to the
        // dialog queue; errors are printed and nothing is shown.
        ZApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    UpdateInfo updateInfo = UpdateManager.getInstance().getUpdateInfo();
                    UpdateDialog dialog = new UpdateDialog(MainActivity.this, updateInfo, getWindow().getDecorView());
                    showDialogQueue(dialog);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 200L);
    }

    // Queues the dialog and shows queued dialogs one after another
    private void showDialogQueue(Dialog dialog) {
        // Shows queued dialogs one at a time through ZApplication.dialogQueue and currentDialog.
        // Example: dialogs A and B are offered; A is shown while B waits. When A is dismissed, its
        // listener clears currentDialog and calls this method with null, which polls and shows B.
        // A null argument only drains the queue.
        try {
            if (dialog != null) {
                ZApplication.dialogQueue.offer(dialog);
            }
            if (ZApplication.currentDialog == null) {
                ZApplication.currentDialog = ZApplication.dialogQueue.poll();
                if (ZApplication.currentDialog != null) {
                    if (!ZApplication.currentDialog.isShowing()) {
                        ZApplication.currentDialog.show();
                        ZApplication.currentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                ZApplication.currentDialog = null;
                                showDialogQueue(null);
                            }
                        });
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Called from bindViews and on each YouBIChangeEvent. It does nothing when no account is
     * logged in.
     */
    public void refreshShopInfo() {
        if (!isLoggedIn()) {
            return;
        }

        String accountName = StringUtils.decode(PreferenceHelper.getInstance().get("key_account_name", ""));
        HttpRequest.RequestParamsBuilder params = new HttpRequest.RequestParamsBuilder()
                .addCommonParams()
                .add(accountName);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "shopInfo", params);
        // cacheFirst(false) with cache(true) asks the network first while still caching under the
        // shopInfo key.
        new HttpRequest.RequestBuilder()
                .setTag("shopInfo").setCacheFirst(false).setUseCache(true)
                .setCacheKey(RequestUrlBuilder.buildCacheKey("shopInfo", "")).setUrl(url)
                .build()
                .execute(new ResponseCallback<BaseDataResult<GameMoney>>() {
                    @Override
                    public void onSuccess(BaseDataResult<GameMoney> results, boolean isCache) {
                        LogUtils.log("shopInfo", "" + new Gson().toJson(results));
                        GameMoney data = results.getData();
                        // The coin balance is stored only in AppState.gameMoney, where other
                        // screens read it.
                        AppState.gameMoney = data.getGameMoney();
                    }

                    @Override
                    public void onError(int networkResponseMsgId) {
                        super.onError(networkResponseMsgId);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(String msg, int code) {
                        super.onError(msg, code);
                    }

                    @Override
                    public void onFailure(BaseDataResult<GameMoney> result) {
                    }
                }, "shopInfo");
    }

    /**
     * Decides whether the offered update is shown, based on server-side grading. Missing data
     * shows it. If upVer differs from latestVersionCode, or the limit is empty or 0, it is shown.
     * Otherwise it is shown only while hasUpgradeNum is below stintUpgradeNum.
     */
    public void checkGradUpgrade(final boolean fromDialog) {
        HttpRequest.RequestParamsBuilder params = new HttpRequest.RequestParamsBuilder().addCommonParams();
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "getGradInfo", params);
        new HttpRequest.RequestBuilder()
                .setUseCache(true)
                .setCacheKey(RequestUrlBuilder.buildCacheKey("getGradInfo", ""))
                .setUrl(url)
                .build()
                .execute(new ResponseCallback<GradInfoBean>() {
                    @Override
                    public void onSuccess(GradInfoBean results, boolean isCache) {
                        if (results.getData() != null) {
                            GradInfoBean.GradInfoData data = results.getData();
                            if (data != null) {
                                // gradId is stored before the decision, so it is kept even when
                                // the update is not shown.
                                PreferenceHelper.getInstance().put("gradId", data.getGradId());
                                int upver = Integer.valueOf(data.getUpVer());
                                // Example: latestVersionCode 121, upVer "121" and stintUpgradeNum
                                // "500". With hasUpgradeNum "499" the update is shown; with "500"
                                // the last_version toast appears instead (manual checks only).
                                if (upver != latestVersionCode || TextUtils.isEmpty(data.getStintUpgradeNum()) || Long.valueOf(data.getStintUpgradeNum()) == 0) {
                                    handleUpdate(fromDialog);
                                } else {
                                    Long hasUpgradeNum = Long.valueOf(data.getHasUpgradeNum());
                                    Long stirUpgradeNum = Long.valueOf(data.getStintUpgradeNum());
                                    if (hasUpgradeNum < stirUpgradeNum) {
                                        handleUpdate(fromDialog);
                                    } else if (fromDialog) {
                                        ToastUtils.show(getString(R.string.last_version));
                                    }
                                }

                            }
                        } else {
                            handleUpdate(fromDialog);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(int networkResponseMsgId) {
                    }

                    @Override
                    public void onFailure(GradInfoBean result) {

                    }
                }, "getGradInfo");
    }


    private boolean isLoggedIn() {
        // Logged in means the decoded stored account name is non-empty; the other account methods
        // repeat this same check.
        return !TextUtils.isEmpty(StringUtils.decode(PreferenceHelper.getInstance()
                .get("key_account_name", "")));
    }

    @Subscribe
    public void jump(JumpEvent event) {
        // Handles JumpEvent by setting AppState.currentProfileIndex to 1 before selecting the shop
        // tab.
        AppState.currentProfileIndex = 1;
        bottomTabView.selectShopTab();
    }

    @Subscribe
    public void commonEvent(CommonEvent commonEvent) {
        // Event type 4 selects the forum tab 200 ms later.
        if (commonEvent.getEventType() == 4) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomTabView.selectCommunity();
                }
            }, 200L);
        } else if (commonEvent.getEventType() == 7) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 200L);
        }
    }

    @Subscribe
    public void personalCenterEvent(PersonalCenterEvent personalCenterEvent) {
        // Type 2 runs checkUpdate(true) after one second, so the user gets a "latest version"
        // toast when there is nothing newer.
        if (personalCenterEvent.getType() == 2) {
            ZApplication.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkUpdate(true);
                }
            }, 1000L);
        }

    }

    @Subscribe
    public void LoginOutMsg(LoginOutEvent loginOutEvent) {
        // The message dialog and ScreenUtils.reset run only while an account is still stored; with
        // no account the event is ignored.
        if (loginOutEvent == null) {
            return;
        }
        //若是账号已登录，则退出，提示
        if (!TextUtils.isEmpty(StringUtils.decode(PreferenceHelper.getInstance().get("key_account_name", "")))) {
            MessageDialog messageDialog = new MessageDialog(this);
            messageDialog.setMessage(loginOutEvent.getMsg());
            messageDialog.setButtonText(ResUtils.getString(R.string.I_know));
            messageDialog.show();
            ScreenUtils.reset();
        }

    }

    // Exceptions thrown while saving the instance state are swallowed
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            super.onSaveInstanceState(outState);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch clears releaseOnDestroy for the rest of this activity's life, so
        // SearchStatistics.release is skipped in onDestroy.
        releaseOnDestroy = false;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Handles YouBIChangeEvent by re-requesting shop info, which updates AppState.gameMoney.
     */
    @Subscribe
    public void refreshYouBiCount(YouBIChangeEvent youBIChangeEvent) {
        //refresh the youbi count
        refreshShopInfo();
    }

    public BottomTabView getBottomTabView() {
        return bottomTabView;
    }

    //设备插入
    @Override
    public void onInputDeviceAdded(int deviceId) {
        // A newly added input device triggers a fresh firmware check for the last scanned address.
        checkDfuFirmware();
    }

    //设备移除
    @Override
    public void onInputDeviceRemoved(int deviceId) {
        // Any removed input device sets the DFU state to false, whichever device it was.
        updateDfuState(false);
        BleGattManager.getInstance().onInputDeviceRemoved();
    }

    //设备改变
    @Override
    public void onInputDeviceChanged(int deviceId) {

    }


    @Subscribe
    public void handlerDfu(HandlerDfuEvent handlerDfuEvent) {
        // A null event counts as "no update".
        if (handlerDfuEvent == null) {
            updateDfuState(false);
            return;
        }
        if (handlerDfuEvent.isUpdate()) {
            updateDfuState(true);
        } else {
            updateDfuState(false);
        }
    }

    /**
     * A null event is ignored; otherwise the firmware check runs again.
     */
    @Subscribe
    public void RefreshDfu(FirNumChangeEvent firNumChangeEvent) {
        if (firNumChangeEvent == null) {
            return;
        }
        checkDfuFirmware();
    }

    /**
     * A non-null event always sets the DFU state to false.
     */
    @Subscribe
    public void RefreshDfuUpdata(FirNumChangeEvent2 firNumChangeEvent2) {
        if (firNumChangeEvent2 == null) {
            return;
        }
        updateDfuState(false);
    }

    /**
     * A non-null event sets the DFU state from its isShow value.
     */
    @Subscribe
    public void RefreshAxlDfuUpdata(FirNumChangeEvent3 firNumChangeEvent3) {
        if (firNumChangeEvent3 == null) {
            return;
        }
        if (firNumChangeEvent3.isShow()) {
            updateDfuState(true);
        } else {
            updateDfuState(false);
        }
    }

    /**
     * Resets the DFU state to false before starting the asynchronous check, so an earlier true
     * does not stay while waiting. An empty address, an empty firmware path or any exception also
     * leaves it false.
     */
    private void checkDfuFirmware() {
        try {
            if (TextUtils.isEmpty(AppState.lastScanResult)) {
                updateDfuState(false);
                return;
            }
            final String address = AppState.lastScanResult;
            if (!TextUtils.isEmpty(address)) {
                String path = FirmwareManager.getInstance().getFirmwareKey(address);
                if (!TextUtils.isEmpty(path)) {
                    updateDfuState(false);
                    FirmwareManager.checkFirmware(path, false, new FirmwareManager.FirmwareCallback() {
                        @Override
                        public void onSuccess(FirmwareBean firmwareBean) {
                            updateDfuState(isNewerFirmware(firmwareBean));
                        }

                        @Override
                        public void onFailure() {
                            updateDfuState(false);
                        }
                    });
                } else {
                    updateDfuState(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            updateDfuState(false);
        }
    }

    private void updateDfuState(boolean show) {
        if (bottomTabView != null) {
            bottomTabView.setDeviceDotVisible(show);
        }
    }

    /**
     * Whether the server's firmware (decimal) is newer than the connected pad's (hex); false when
     * either is unknown.
     */
    private boolean isNewerFirmware(FirmwareBean firmwareBean) {
        try {
            return Integer.parseInt(firmwareBean.getFirmwareNum()) > Integer.parseInt(BleGattManager.firmwareNum, 16);
        } catch (Exception e) {
            return false;
        }
    }


    // Receives system dialog close broadcasts
    class CloseDialogReceiver extends BroadcastReceiver {
        /**
         * Values of the reason extra that the system adds to ACTION_CLOSE_SYSTEM_DIALOGS.
         */
        static final String SYSTEM_DIALOG_REASON_KEY = "reason";
        static final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        // home key
        static final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // DebugInjector is refreshed on every broadcast, before the action is even checked.
            DebugInjector.getInstance().refresh();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                // A missing reason extra skips the comparisons.
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        // home key
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                        // recent apps
                    } else if ("assist".equals(reason)) {
                        // assist
                    }
                }
            }
        }
    }

    @Subscribe
    public void getNotificationMsg(NotificationEvent notificationEvent) {

    }


    @Subscribe
    public void logout(LogoutEvent logoutEvent) {

    }

    @Subscribe
    public void youZanLogin(YouZanLoginEvent youZanLoginEvent) {

    }

    @Subscribe
    public void refreshDevice(DeviceChangeEvent event) {

    }

    @Subscribe
    public void openDrawLayout(DrawLayoutEvent event) {

    }

    @Subscribe
    public void refreshProjectionScreen(ProjectionChangeEvent event) {

    }

    @Subscribe
    public void refreshUserInfo(UserInfoChangeEvent event) {

    }

    /**
     * Load the handle list
     */
    private void loadHandleList() {
        // Requested only on first launch, from bindViews.
        HttpRequest.RequestParamsBuilder params = new HttpRequest.RequestParamsBuilder()
                .addCommonParams()
                .addExtraParams();
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "handlelist", params);
        // cacheFirst with cacheTime 604800000 ms (seven days) lets a cached list answer before the
        // network does.
        new HttpRequest.RequestBuilder().setCacheFirst(true)
                .setCacheKey(RequestUrlBuilder.buildCacheKey("handlelist", ""))
                .setCacheTime(604800000).setUrl(url).build()
                .execute(new ResponseCallback<PageItem<HandleInfo>>() {
                    @Override
                    public void onSuccess(PageItem<HandleInfo> result, boolean isCache) {
                        handleInfoPage = result.getData();
                    }

                    @Override
                    public void onFailure(PageItem<HandleInfo> result) {

                    }
                }, "handlelist");
    }

    /**
     * Load the game configuration and store coordinate and mouse offset data
     */
    private void loadGameConfig() {
        // Requests the game config and replaces the local coordinate and mouse offset tables with
        // the response.
        HttpRequest.RequestParamsBuilder params = new HttpRequest.RequestParamsBuilder()
                .addCommonParams()
                .add(1)
                .add(AppInfoUtils.getVersion(this))
                .addExtraParams();
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "gameConfig", params);
        // cacheFirst(true) can deliver a cached result first, and each delivery runs the full
        // replace below.
        new HttpRequest.RequestBuilder().setCacheFirst(true)
                .setUseCache(true)
                .setCacheKey(RequestUrlBuilder.buildCacheKey("gameConfig", ""))
                .setUrl(url).build()
                .execute(new ResponseCallback<GameConfigResult>() {
                    @Override
                    public void onSuccess(GameConfigResult result, boolean isCache) {
                        // Both lists are read before the tables are cleared.
                        List<CoordinateDatabaseBean> coordinateList = result.getData().getCoordinate();
                        List<MouseOffsetDatabaseBean> mouseOffsetList = result.getData().getMouseOffset();
                        try {
                            // Tables are emptied before saving, so the stored rows always match
                            // the latest response. If the response lists are empty, the tables
                            // stay empty. A failed delete is printed, and the saves still run.
                            LitePal.deleteAll(CoordinateDatabaseBean.class); // delete all
                            LitePal.deleteAll(MouseOffsetDatabaseBean.class); // delete all
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (coordinateList != null && !coordinateList.isEmpty()) {
                            for (CoordinateDatabaseBean coordinate : coordinateList) {
                                coordinate.save();
                            }
                        }
                        if (mouseOffsetList != null && !mouseOffsetList.isEmpty()) {
                            for (MouseOffsetDatabaseBean mouseOffset : mouseOffsetList) {
                                mouseOffset.save();
                            }
                        }
                        // Sent again after the database update so DebugInjector gets the
                        // screen-zero state once the new data is stored.
                        DebugInjector.getInstance().send("screenZero#"
                                + (WindowParamsUtils.isScreenZero() ? 1 : 0));
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(int networkResponseMsgId) {
                        super.onError(networkResponseMsgId);
                    }

                    @Override
                    public void onError(String msg, int code) {
                        super.onError(msg, code);
                    }

                    @Override
                    public void onFailure(GameConfigResult result) {
                    }
                }, "gameConfig");
    }

    /**
     * Loads the forum index regions
     */
    private void loadBbsIndexRegion() {
        // Stores the forum index region list as JSON under bbsIndexRegion. A null list leaves the
        // earlier stored value.
        String accountName = StringUtils.decode(PreferenceHelper.getInstance().get("key_account_name", ""));
        HttpRequest.RequestParamsBuilder params = new HttpRequest.RequestParamsBuilder()
                .addCommonParams()
                .add(accountName);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "bbsIndexRegion", params);
        new HttpRequest.RequestBuilder().setUrl(url).setUseCache(true).build()
                .execute(new ResponseCallback<BaseDataResult<List<BbsIndexTagEntity>>>() {
                    @Override
                    public void onSuccess(BaseDataResult<List<BbsIndexTagEntity>> result, boolean isCache) {
                        List<BbsIndexTagEntity> list = result.getData();
                        if (list != null) {
                            PreferenceHelper.getInstance().put("bbsIndexRegion", "" + new Gson().toJson(list));
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(int networkResponseMsgId) {
                        super.onError(networkResponseMsgId);
                    }

                    @Override
                    public void onError(String msg, int code) {
                        super.onError(msg, code);
                    }

                    @Override
                    public void onFailure(BaseDataResult<List<BbsIndexTagEntity>> result) {
                    }
                }, "bbsIndexRegion");
    }

    /**
     * Requests the app config and stores its LoginFlag as JSON under third_login_is_show.
     */
    public void loadConfig() {
        HttpRequest.RequestParamsBuilder params = new HttpRequest.RequestParamsBuilder()
                .addCommonParams()
                .add(1)
                .add(AppInfoUtils.getVersion(MainActivity.this))
                .addExtraParams();
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "config", params);
        new HttpRequest.RequestBuilder()
                .setTag(RequestUrlBuilder.buildCacheKey("config", ""))
                .setCacheFirst(true)
                .setUseCache(true).setCacheKey(RequestUrlBuilder.buildCacheKey("config", "")).setUrl(url)
                .build()
                .execute(new ResponseCallback<ConfigResult<BannerBean, IconListBean>>() {
                    @Override
                    public void onSuccess(ConfigResult<BannerBean, IconListBean> result, boolean isCache) {
                        // Only the login flag is kept from the config response; the banner and
                        // icon parts are not stored here.
                        LoginFlag loginFlag = result.getData().getLoginFlag();
                        String loginFlagstrbean = new Gson().toJson(loginFlag);
                        PreferenceHelper.getInstance().put("third_login_is_show", loginFlagstrbean);
                    }

                    @Override
                    public void onFailure(ConfigResult result) {
                        // A failed config request shows the server message as a toast.
                        ToastUtils.show(result.getMsg());
                    }

                    @Override
                    public void onError(String msg, int code) {
                        super.onError(msg, code);
                    }
                }, "config");

    }

    /**
     * Verify users status (interface)
     */
    public void verifyUserStatus() {
        // Runs only for a stored account. The verification status is saved as JSON under
        // key_account_verify.
        String accountName = StringUtils.decode(PreferenceHelper.getInstance().get("key_account_name", ""));
        if (!TextUtils.isEmpty(accountName)) {
            ApiClient.getInstance().queryVerifyStatus(accountName, new ResponseCallback<BaseDataResult<UserVerifyStatusData>>() {
                @Override
                public void onSuccess(BaseDataResult<UserVerifyStatusData> result, boolean isCache) {
                    UserVerifyStatusData data = result.getData();
                    String json = new Gson().toJson(data);
                    PreferenceHelper.getInstance().put("key_account_verify", json);
                }

                @Override
                public void onFailure(BaseDataResult<UserVerifyStatusData> result) {
                    ToastUtils.show(result.getMsg());
                }
            });
        }
    }

    @Subscribe
    public void login(LoginEvent loginEvent) {
        loadThirdPartyLogin();
    }


    /**
     * Runs at startup after the package mapping loads, and again on every LoginEvent.
     */
    private void loadThirdPartyLogin() {
        if (isLoggedIn()) {
            String accountName = StringUtils.decode(PreferenceHelper.getInstance().get("key_account_name", ""));
            // The bind flag is a boolean preference whose key is the account name itself, default
            // false.
            boolean bind = PreferenceHelper.getInstance().get(accountName, false);
            if (!bind) {
                // While that flag is false, services 1, 2 and 3 are registered inside a runnable
                // handed to ZApplication.runInBackground. Nothing in this class sets the flag to true.
                ZApplication.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        ThirdPartyLoginService.getInstance().register(1, MainActivity.this);
                        ThirdPartyLoginService.getInstance().register(2, MainActivity.this);
                        ThirdPartyLoginService.getInstance().register(3, MainActivity.this);
                    }
                });

            }
        }
    }

    /**
     * Load the package name to ID mapping table
     */
    private void loadPackageMapping() {
        // Loads the package mapping table into PackageMappingManager and only then starts
        // third-party login registration, so registration runs after the mappings are set.
        ApiClient.getInstance().getPackageMapping(new ResponseCallback<BaseRowResult<PackageNameIdMappingTable>>() {
            @Override
            public void onSuccess(BaseRowResult<PackageNameIdMappingTable> result, boolean isCache) {
                List<PackageNameIdMappingTable.NameIdMappingTable> rows = result.getData().getRows();
                // The rows replace the mappings held by PackageMappingManager; a failed request
                // leaves them unchanged and skips loadThirdPartyLogin.
                PackageMappingManager.getInstance().setMappings(rows);
                // After the mapping table is loaded, load the third-party login info
                loadThirdPartyLogin();
            }

            @Override
            public void onFailure(BaseRowResult<PackageNameIdMappingTable> result) {

            }
        });
    }
}
