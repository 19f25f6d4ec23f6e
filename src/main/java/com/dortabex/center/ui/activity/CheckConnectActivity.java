/*
 * Runs a setup checklist that must be finished before a game is launched: floating-window
 * permission, USB debugging, mapping activation, and a Bluetooth mode switch on a connected
 * peripheral. The intent's "type" extra picks the starting mode. refreshState turns that mode into
 * a set of visible rows, and refreshPermissionStatus rechecks the live conditions. Those checks
 * run on every resume and on every bus event. When a mode's conditions are all met, the checks
 * report the start to the server, launch the package given in "pkg" and close the screen. Shared
 * state is mode, permissionGranted, selectedDevice and waitingBluetooth; the row click handlers
 * change these and then call refreshState again.
 */
package com.dortabex.center.ui.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.AppState;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.bean.PhoneCourseBean;
import com.dortabex.center.bean.ResultDataItem;
import com.dortabex.center.business.bluetooth.BluetoothSwitchManager;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.DeviceModeEvent;
import com.dortabex.center.business.otto.InjectStatusEvent;
import com.dortabex.center.business.otto.UsbEvent1;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.fragment.base.BaseFragmentActivity;
import com.dortabex.center.ui.gatt.BleGattManager;
import com.dortabex.center.ui.inject.SocketClient;
import com.dortabex.center.ui.tools.ActivateHelper;
import com.dortabex.center.ui.widget.CheckConnectView;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.AppInfoUtils;
import com.dortabex.center.utils.BluetoothUtils;
import com.dortabex.center.utils.GameSessionUtils;
import com.dortabex.center.utils.PopupUtils;
import com.dortabex.center.utils.ConnectionUtils;

import java.util.HashMap;
import java.util.Map;

public class CheckConnectActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Request code for the system Bluetooth-enable dialog; onActivityResult matches on it, and the
     * receiver also uses it when it re-asks.
     */
    private static final int BT_SWITCH = 4112;

    /**
     * Time of the last developer-options or USB-debugging button click; onResume compares against
     * it and then clears it to 0.
     */
    private long lastSettingsTime;

    private CheckConnectView switchModeView;
    private CheckConnectView floatView;
    private CheckConnectView developerView;
    private CheckConnectView usbView;
    private CheckConnectView mappingView;
    private CheckConnectView pcView;//电脑
    private CheckConnectView keyboardView;
    private CheckConnectView activatorView;//激活器

    private String titleHint;
    /**
     * Current checklist mode, read by refreshState, checkConnectionStatus and updateStatusViews.
     * Click handlers change it at run time (5 from the mapping row; 2 or 7 from a device row).
     */
    private int mode;
    private String descriptionHint;
    private String descriptionHint2;

    private TextView titleView;
    private Handler handler = new Handler();
    /**
     * Selects the GATT command sent by the switch row (1 sends 5, 2 sends 4). It also selects the
     * configMode value the mode-3 check waits for (1 expects 1, 2 expects 4).
     */
    private int switchType;
    private String packageName;
    /**
     * When 0, mode 2 finishes after launching. When 1, a disconnect event finishes the screen.
     */
    private int launchTag;
    /**
     * Collects the tags made by buildRequestKey; only the keys matter, since every value is null.
     */
    private Map<String, String> requestKeys = new HashMap<>();
    /**
     * When 1, choosing a device row moves to mode 7 instead of mode 2.
     */
    private int isH2;

    /**
     * -1 until a device row is tapped; the pc row sets 1, the activator row 2 and the keyboard row
     * 3. It is passed to the mapping row's course.
     */
    private int selectedDevice = -1;//选择的设备
    /**
     * Result of the last floating-window check. The switch row refuses to act while it is false.
     */
    private boolean permissionGranted = false;

    private BluetoothStateBroadcastReceive bluetoothReceiver;
    /**
     * True from startBluetoothEnable until the receiver sees STATE_ON; while true, the automatic
     * launches in modes 3 and 7 are held back.
     */
    private boolean waitingBluetooth;

    private View backgroundLayout;
    private View warnLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All intent extras are read before initViews, because initViews ends in refreshState,
        // which already depends on mode, titleHint and the hint strings.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_check_connect);
        Intent intent = getIntent();
        titleHint = intent.getStringExtra("titleHintStr");
        mode = intent.getIntExtra("type", 0);
        descriptionHint = intent.getStringExtra("desHintStr");
        descriptionHint2 = intent.getStringExtra("desHintStr2");
        switchType = intent.getIntExtra("switchType", 0);
        packageName = intent.getStringExtra("pkg");
        launchTag = intent.getIntExtra("tag", 0);
        isH2 = intent.getIntExtra("isH2", 0);
        initViews();
        // The tutorial is fetched only once per process; after a success the shared AppState value
        // is set and later screens skip the request.
        if (AppState.currentPhoneCourse == null) {
            loadActivationTutorial();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Enter animation 0 with a slide-out exit, applied for every finish path, including the
        // automatic ones after a game launch.
        this.overridePendingTransition(0, R.anim.slide_out);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fires only when resume comes within 300 ms of a developer/USB button click. The value is
        // reset to 0 first so the helper runs at most once per click.
        if (System.currentTimeMillis() - lastSettingsTime < 300) {
            lastSettingsTime = 0;
            ActivateHelper.onReturnFromSettings(this);
        }
        // State is recomputed on every resume because the user may have changed permissions or USB
        // settings in another screen.
        refreshState();
        refreshPermissionStatus();
    }

    /**
     * Asks the server for activation tutorial rows for this phone and stores them in
     * AppState.currentPhoneCourse, then redraws the course links on the float, USB and mapping
     * rows.
     */
    private void loadActivationTutorial() {
        String deviceModel = BluetoothUtils.getModel();
        // Keeps only the part after the first underscore. For example a model "ABC_123" with brand
        // "Brand" gives variantCode "Brand-123"; a model with no underscore is used whole.
        String modelType = deviceModel.contains("_") ? deviceModel.split("_")[1] : deviceModel;
        String variantCode = BluetoothUtils.getBrand() + "-" + modelType;
        HttpRequest.RequestParamsBuilder params = new HttpRequest.RequestParamsBuilder()
                .addCommonParams().addExtraParams().add(3).add(1).add(variantCode);
        String apiUrl = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "activationTutorial", params);
        // Cache reading and saving are both on, so onSuccess may run with a cached result
        // (isFromCache true) as well as a fresh one.
        new HttpRequest.RequestBuilder()
                .setTag(buildRequestKey(RequestUrlBuilder.buildCacheKey("activationTutorial")))
                .setCacheFirst(true).setUseCache(true).setCacheKey(RequestUrlBuilder.buildCacheKey("activationTutorial", ""))
                .setUrl(apiUrl).build().execute(new ResponseCallback<ResultDataItem<PhoneCourseBean>>() {
            @Override
            public void onSuccess(ResultDataItem<PhoneCourseBean> result, boolean isFromCache) {
                // Any exception while reading the result or updating views is swallowed. The
                // shared course stays as whatever was assigned before the failure.
                try {
                    AppState.currentPhoneCourse = result.getData().getRows();
                    floatView.showCourse(1, -1);
                    usbView.showCourse(2, -1);
                    // The mapping row's course needs a chosen device, so it is only refreshed once
                    // a device row has been tapped.
                    if (selectedDevice != -1) {
                        mappingView.showCourse(3, selectedDevice);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onResponse(ResultDataItem<PhoneCourseBean> result) {
                LogUtils.debug("#########result", "" + new Gson().toJson(result));
            }

            @Override
            public void onError(int errorCode) {
                super.onError(errorCode);
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(String message, int statusCode) {
                LogUtils.debug("#########result", "" + message);
                super.onError(message, statusCode);
            }
        }, "activationTutorial");
    }


    /**
     * Builds a tag of the form "<this activity's toString()>,url1,url2…". Each url is preceded by
     * a comma, so no urls gives just the toString text. The tag is recorded in requestKeys; a
     * repeated key replaces the earlier entry.
     */
    protected String buildRequestKey(String... urls) {
        StringBuilder s = new StringBuilder(toString());
        if (urls != null) {
            for (String url : urls) {
                s.append(",");
                s.append(url);
            }
        }
        String key = s.toString();
        requestKeys.put(key, null);
        return key;
    }

    @Override
    protected void onDestroy() {
        if (bluetoothReceiver != null) {
            unregisterReceiver(bluetoothReceiver);
            bluetoothReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Looks up every row and gives it its text, icon and click handler, then calls refreshState
     * once so the starting mode's rows appear. Every row starts in the layout, and each show*
     * method hides the rest.
     */
    private void initViews() {
        backgroundLayout = findViewById(R.id.bg_layout);
        findViewById(R.id.iv_close_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        warnLayout = findViewById(R.id.warn_layout);
        //标题
        titleView = (TextView) findViewById(R.id.title_hint);
        titleView.setText("" + titleHint);
        //切换模式
        switchModeView = (CheckConnectView) findViewById(R.id.switch_mode_layout);
        switchModeView.setTip("进入“设置”-“授权管理”，找到“星河游戏厅”，选择“设置 单项权限”，开启“悬浮窗")
                .setButtonText("切换").setIcon(R.mipmap.icon_course_switch);
        switchModeView.setOnViewClickListener(new CheckConnectView.ViewClickListener() {
            @Override
            public void onViewClick() {
                // Without the floating-window permission the switch step is blocked and only a
                // toast appears; the permission row must come first.
                if (permissionGranted) {
                    // Puts the row in state 1 right away. The checks later set it back to 0 when
                    // the peripheral reports the expected configMode.
                    switchModeView.setState(1);
                    switch (switchType) {
                        case 1:
                            sendGattCommand(5);
                            break;
                        case 2:
                            sendGattCommand(4);
                            break;
                        default:
                            break;
                    }
                    //没有开启蓝牙，要引导用户开启
                    if (switchType == 1 || switchType == 2) {
                        if (!BluetoothUtils.isBluetoothEnabled()) {
                            startBluetoothEnable();
                        }
                    }
                } else {
                    Toast.makeText(CheckConnectActivity.this, "请先开启悬浮窗！", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //悬浮窗
        floatView = (CheckConnectView) findViewById(R.id.float_layout);
        floatView.setTitle("悬浮窗权限").setHintVisibility(8)
                .setButtonText("开启").showCourse(1, -1).setIcon(R.mipmap.icon_course_float);
        floatView.setOnViewClickListener(new CheckConnectView.ViewClickListener() {
            @Override
            public void onViewClick() {
                //悬浮窗
                ActivateHelper.openFloatPermission(CheckConnectActivity.this, null);
            }
        });

        //开发者选项
        developerView = (CheckConnectView) findViewById(R.id.developer_layout);
        developerView.setTitle("开发者选项").setHintVisibility(8)
                .setButtonText("开启").setIcon(R.mipmap.app_logo);
        developerView.setOnViewClickListener(new CheckConnectView.ViewClickListener() {
            @Override
            public void onViewClick() {
                //开发者
                lastSettingsTime = System.currentTimeMillis();
                ActivateHelper.openDeveloperSettings(CheckConnectActivity.this, null);
            }
        });

        //USB
        usbView = (CheckConnectView) findViewById(R.id.usb_layout);
        usbView.setTitle("USB调试").setHintVisibility(8)
                .setButtonText("开启").showCourse(2, -1).setIcon(R.mipmap.icon_course_usb);
        usbView.setOnViewClickListener(new CheckConnectView.ViewClickListener() {
            @Override
            public void onViewClick() {
                //usb
                lastSettingsTime = System.currentTimeMillis();
                ActivateHelper.openDeveloperSettings(CheckConnectActivity.this, null);
            }
        });

        //激活映射
        mappingView = (CheckConnectView) findViewById(R.id.mapping_layout);
        mappingView.setTitle("激活映射").setHintVisibility(8)
                .setButtonText("开启").setIcon(R.mipmap.icon_course_mapping);
        mappingView.setOnViewClickListener(new CheckConnectView.ViewClickListener() {
            @Override
            public void onViewClick() {
                //激活映射
                mode = 5;
                refreshState();
            }
        });

        //windows系统电脑
        pcView = (CheckConnectView) findViewById(R.id.pc_layout);
        pcView.setTitle("Windows系统的电脑").setHintVisibility(8)
                .setButtonText("选择").setIcon(R.mipmap.icon_course_windows);
        pcView.setOnViewClickListener(new CheckConnectView.ViewClickListener() {
            @Override
            public void onViewClick() {
                //windows系统的电脑
                selectedDevice = 1;
                if (isH2 == 1) {
                    mode = 7;
                } else {
                    mode = 2;
                }
                refreshState();
                // Runs after refreshState so the mapping row, visible again in mode 2 or 7, shows
                // the course for the device just chosen.
                updateMappingSelection();
            }
        });

        //键盘K1
        keyboardView = (CheckConnectView) findViewById(R.id.betop_k1_layout);
        keyboardView.setTitle("星河键盘K1").setHintVisibility(8)
                .setButtonText("选择").setIcon(R.mipmap.icon_course_keyboard);
        keyboardView.setOnViewClickListener(new CheckConnectView.ViewClickListener() {
            @Override
            public void onViewClick() {
                //键盘
                selectedDevice = 3;
                if (isH2 == 1) {
                    mode = 7;
                } else {
                    mode = 2;
                }
                refreshState();
                updateMappingSelection();
            }
        });

        //激活器
        activatorView = (CheckConnectView) findViewById(R.id.betop_activator_layout);
        activatorView.setTitle("星河激活器").setHintVisibility(8)
                .setButtonText("选择").setIcon(R.mipmap.icon_course_jihuoqi);
        activatorView.setOnViewClickListener(new CheckConnectView.ViewClickListener() {
            @Override
            public void onViewClick() {
                //激活器
                selectedDevice = 2;
                if (isH2 == 1) {
                    mode = 7;
                } else {
                    mode = 2;
                }
                refreshState();
                updateMappingSelection();
            }
        });
        refreshState();

    }

    /**
     * Passes the chosen device to the mapping row's course; with no choice it passes -1.
     */
    private void updateMappingSelection() {
        mappingView.showCourse(3, selectedDevice);
    }

    /**
     * Maps mode to a layout: 1 shows the mapping row with its hint, 2 the activation steps, 3
     * switch plus float, 4 float only, 5 the device choice, 6 float plus switch, and 7 the full
     * set. Only mode 2 shows the warning block.
     */
    private void refreshState() {
        switch (mode) {
            case 1:
                //映射
                mappingView.setTitle("映射激活").setHintVisibility(0)
                        .setHint("你的外设需要激活才能使用映射").setVisibility(View.VISIBLE);
                warnLayout.setVisibility(View.GONE);
                break;
            case 2:
                //激活步骤
                showActivationSteps();
                warnLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                //启动游戏还需要
                showGameReadyState();
                warnLayout.setVisibility(View.GONE);
                break;
            case 4:
                //仅显示悬浮窗
                showFloatOnlyState();
                warnLayout.setVisibility(View.GONE);
                break;
            case 5:
                showActivatorChoice();
                warnLayout.setVisibility(View.GONE);
                break;
            case 6:
                showFloatAndSwitchState();
                warnLayout.setVisibility(View.GONE);
                break;
            case 7:
                showFullSetupState();
                warnLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Runs for every mode, including unknown ones, so the backdrop is re-applied each time the
        // layout changes.
        applyBackground();
    }

    @Override
    public void onClick(View view) {

    }

    //发送蓝牙gatt配置指令
    private void sendGattCommand(int cmd) {
        // Delegates to the shared GATT manager, passing 1000 as its second argument together with
        // the command.
        BleGattManager.getInstance().sendCommand(cmd, 1000);
    }

    /**
     * Blurs the current top activity's window behind this screen. The blur is done inside a
     * global-layout listener so that backgroundLayout has been measured first. The listener
     * removes itself, so each call blurs once; with no top activity the backdrop is plain opaque
     * black.
     */
    public void applyBackground() {
        final Activity activity = ZApplication.getTopActivity();
        if (backgroundLayout != null) {
            if (activity == null) {
                backgroundLayout.setBackgroundColor(0xFF000000);
            } else {
                if (activity.getWindow().getDecorView() != null) {
                    backgroundLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            backgroundLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            PopupUtils.blurBackground(CheckConnectActivity.this, activity.getWindow().getDecorView(), backgroundLayout);
                        }
                    });
                }
            }
        }
    }

    private void showGameReadyState() {
        hideAllViews();
        // updateTitle also rewrites titleHint, so the intent's title is replaced by this text for
        // the rest of the screen's life.
        updateTitle("启动这个游戏你还需要：");
        // In this mode the switch row takes its title and hint from the desHintStr and desHintStr2
        // extras.
        switchModeView.setTitle(descriptionHint).setHint(descriptionHint2);
        switchModeView.setVisibility(View.VISIBLE);
        floatView.setVisibility(View.VISIBLE);
    }

    private void showFloatOnlyState() {
        hideAllViews();
        updateTitle("启动这个游戏你还需要：");
        floatView.setVisibility(View.VISIBLE);
    }

    private void showActivationSteps() {
        hideAllViews();
        updateTitle("按照以下步骤完成激活");
        floatView.setVisibility(View.VISIBLE);
        usbView.setVisibility(View.VISIBLE);
        // The mapping row's hint and description are hidden so it shows only as a numbered step
        // after float and USB.
        mappingView.setHintVisibility(8).setDescriptionVisibility(View.GONE).setVisibility(View.VISIBLE);
        // Rechecks at once so the enabled/disabled buttons match the newly shown steps.
        refreshPermissionStatus();
    }

    private void showActivatorChoice() {
        hideAllViews();
        updateTitle("选择激活方式");
        pcView.setVisibility(View.VISIBLE);
        keyboardView.setVisibility(View.VISIBLE);
        activatorView.setVisibility(View.VISIBLE);
    }

    private void showFloatAndSwitchState() {
        hideAllViews();
        updateTitle("启动这个游戏你还需要：");
        floatView.setVisibility(View.VISIBLE);
        switchModeView.setVisibility(View.VISIBLE);
    }

    private void showFullSetupState() {
        hideAllViews();
        updateTitle("启动这个游戏你还需要：");
        floatView.setVisibility(View.VISIBLE);
        usbView.setVisibility(View.VISIBLE);
        mappingView.setHintVisibility(8).setDescriptionVisibility(View.GONE).setVisibility(View.VISIBLE);
        switchModeView.setVisibility(View.VISIBLE);
        // As in mode 3, the switch row text comes from the intent hints; this mode combines every
        // step that modes 2 and 3 show.
        switchModeView.setTitle(descriptionHint).setHint(descriptionHint2);
        refreshPermissionStatus();
    }

    /**
     * Single entry point for rechecks from resume, bus events and the step layouts.
     */
    private void refreshPermissionStatus() {
        checkConnectionStatus();
    }

    /**
     * Starts an asynchronous floating-window check. Both outcomes recompute the row buttons, and
     * the granted path may also launch the game and close. Whether a launch happens depends on
     * mode and on the live USB, socket and GATT state read at callback time.
     */
    private void checkConnectionStatus() {
        ActivateHelper.checkFloatPermission(this, new ActivateHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                permissionGranted = true;
                // USB state is read once here, and the same value drives both the launch decisions
                // below and updateUsbView at the end.
                boolean adbReady = isAdbReady();
                updateFloatView(true);
                updateStatusViews();
                // Mode 4 only needs the floating-window permission, so a granted check with a
                // package launches immediately and closes.
                if (4 == mode && !TextUtils.isEmpty(packageName)) {
                    GameSessionUtils.launchGame(CheckConnectActivity.this, packageName);
                    reportOpenGame();
                    // Chooses the clickMode for the report: 3 when no scan result is stored, else
                    // 2 when an activator is connected, else 1 when the socket is connected. If
                    // none holds, gameStart is not reported. The same chain is repeated in each
                    // branch below.
                    if (TextUtils.isEmpty(AppState.lastScanResult)) {
                        reportGameStart(CheckConnectActivity.this, 3, packageName);
                    } else if (ConnectionUtils.isActivatorConnected()) {
                        reportGameStart(CheckConnectActivity.this, 2, packageName);
                    } else if (SocketClient.isConnect) {
                        reportGameStart(CheckConnectActivity.this, 1, packageName);
                    }
                    finish();
                } else if (2 == mode) {
                    /**权限全部开启并且连接上*/
                    if (adbReady && SocketClient.isConnect) {
                        if (!TextUtils.isEmpty(packageName)) {
                            if (TextUtils.isEmpty(AppState.lastScanResult)) {
                                reportGameStart(CheckConnectActivity.this, 3, packageName);
                            } else if (ConnectionUtils.isActivatorConnected()) {
                                reportGameStart(CheckConnectActivity.this, 2, packageName);
                            } else if (SocketClient.isConnect) {
                                reportGameStart(CheckConnectActivity.this, 1, packageName);
                            }
                            GameSessionUtils.launchGame(CheckConnectActivity.this, packageName);
                            reportOpenGame();
                        }
                        if (launchTag == 0) {
                            finish();
                        }
                    }
                } else if (3 == mode) {
                    if (!waitingBluetooth) {
                        // Evaluated as (switchType 1 and configMode 1 and connected) or
                        // (switchType 2 and configMode 4 and connected). Example: switchType 2
                        // with configMode 4 on a connected peripheral passes; configMode 1 would
                        // not.
                        if ((1 == switchType && BleGattManager.configMode == 1)
                                && BleGattManager.getInstance().isConnected()
                                || (2 == switchType && BleGattManager.configMode == 4)
                                && BleGattManager.getInstance().isConnected()) {
                            if (switchModeView != null) {
                                switchModeView.setState(0);
                            }
                            if (TextUtils.isEmpty(AppState.lastScanResult)) {
                                reportGameStart(CheckConnectActivity.this, 3, packageName);
                            } else if (ConnectionUtils.isActivatorConnected()) {
                                reportGameStart(CheckConnectActivity.this, 2, packageName);
                            } else if (SocketClient.isConnect) {
                                reportGameStart(CheckConnectActivity.this, 1, packageName);
                            }
                            GameSessionUtils.launchGame(CheckConnectActivity.this, packageName);
                            reportOpenGame();
                            finish();
                        }
                    }
                } else if (7 == mode) {
                    // The switch row is marked done as soon as the peripheral is in configMode 1.
                    // Launching needs that plus USB debugging and the socket, checked next.
                    if (switchModeView != null && !waitingBluetooth && BleGattManager.configMode == 1 && BleGattManager.getInstance().isConnected()) {
                        switchModeView.setState(0);
                    }
                    if (adbReady && SocketClient.isConnect && !waitingBluetooth) {
                        if (BleGattManager.configMode == 1 && BleGattManager.getInstance().isConnected()) {
                            GameSessionUtils.launchGame(CheckConnectActivity.this, packageName);
                            if (TextUtils.isEmpty(AppState.lastScanResult)) {
                                reportGameStart(CheckConnectActivity.this, 3, packageName);
                            } else if (ConnectionUtils.isActivatorConnected()) {
                                reportGameStart(CheckConnectActivity.this, 2, packageName);
                            } else if (SocketClient.isConnect) {
                                reportGameStart(CheckConnectActivity.this, 1, packageName);
                            }
                            reportOpenGame();
                            finish();
                        }
                    }
                }
                // Runs at the end of every granted branch that does not finish, so the USB row
                // reflects adbReady.
                updateUsbView(adbReady);
            }

            @Override
            public void onDenied() {
                permissionGranted = false;
                updateStatusViews();
                // In modes 1, 2 and 5 the float row's visibility is left to the mode's layout; in
                // other modes a denied permission always brings the row back.
                if (mode != 1 && mode != 2 && mode != 5) {
                    floatView.setVisibility(View.VISIBLE);
                }
                updateFloatView(false);
                // With the permission missing, the later steps stay unusable whatever their own
                // state.
                usbView.setButtonEnabled(false);
                mappingView.setButtonEnabled(false);
                boolean usbReady = isAdbReady();
                updateUsbView(usbReady);
                //蓝牙模式下检查状态
                if (3 == mode && !waitingBluetooth
                        && ((1 == switchType && BleGattManager.configMode == 1)
                        && BleGattManager.getInstance().isConnected()
                        || (2 == switchType && BleGattManager.configMode == 4)
                        && BleGattManager.getInstance().isConnected())) {
                    if (switchModeView != null) {
                        switchModeView.setState(0);
                    }
                } else if (7 == mode) {
                    if (switchModeView != null && !waitingBluetooth && BleGattManager.configMode == 1 && BleGattManager.getInstance().isConnected()) {
                        switchModeView.setState(0);
                    }
                }
            }
        });
    }

    /**
     * 更新悬浮窗状态视图
     */
    private void updateFloatView(boolean granted) {
        // Granted shows a disabled button marked as opened; denied re-enables the button so the
        // user can go grant it.
        if (granted) {
            floatView.setButtonEnabled(false);
            floatView.setOpenState(1);
            floatView.setStatusText("已开启");
        } else {
            floatView.setButtonEnabled(true);
            floatView.setOpenState(0);
            floatView.setStatusText("开启");
        }
    }

    /**
     * 更新USB调试状态视图
     */
    private void updateUsbView(boolean usbReady) {
        // Only the label and open state change here; whether the button is clickable is decided in
        // updateStatusViews and onDenied.
        if (usbReady) {
            usbView.setOpenState(1);
            usbView.setStatusText("已开启");
        } else {
            usbView.setOpenState(0);
            usbView.setStatusText("开启");
        }
    }

    /**
     * Every show* method calls this first, so each mode starts from an empty list and shows only
     * its own rows.
     */
    public void hideAllViews() {
        switchModeView.setVisibility(View.GONE);
        floatView.setVisibility(View.GONE);
        developerView.setVisibility(View.GONE);
        usbView.setVisibility(View.GONE);
        mappingView.setVisibility(View.GONE);
        pcView.setVisibility(View.GONE);
        keyboardView.setVisibility(View.GONE);
        activatorView.setVisibility(View.GONE);
    }

    public void updateTitle(String title) {
        titleHint = title;
        titleView.setText(title);
    }

    //前一步未完成时，后面的步骤不可点击
    private void updateStatusViews() {
        // Only the step-by-step modes 2 and 7 gate buttons. isStatusProcessing becomes true at the
        // first unfinished step, and every later step is then disabled. Example: permission
        // granted but USB off leaves the USB button enabled and the mapping button disabled. With
        // both done and no socket connection, mapping becomes clickable.
        if (2 == mode || 7 == mode) {
            boolean usbReady = isAdbReady();
            boolean isStatusProcessing = false;
            if (permissionGranted) {
                floatView.setState(0);
                floatView.setButtonEnabled(false);
            } else {
                floatView.setButtonEnabled(true);
                isStatusProcessing = true;
            }
            if (usbReady) {
                usbView.setState(0);
                usbView.setButtonEnabled(false);
            } else if (isStatusProcessing) {
                usbView.setButtonEnabled(false);
            } else {
                usbView.setButtonEnabled(true);
                isStatusProcessing = true;
            }
            // In mode 7 an unfinished Bluetooth step also blocks mapping. That step counts as done
            // only when shouldShowBluetoothStep is true.
            if (7 == mode) {
                if (shouldShowBluetoothStep()) {
                    switchModeView.setState(0);
                } else if (!isStatusProcessing) {
                    isStatusProcessing = true;
                }
            }
            // A connected socket means mapping is already active, so its button is disabled in
            // either case.
            if (SocketClient.isConnect) {
                mappingView.setButtonEnabled(false);
            } else if (isStatusProcessing) {
                mappingView.setButtonEnabled(false);
            } else {
                mappingView.setButtonEnabled(true);
            }
        }
    }

    /**
     * USB调试是否已开启，部分系统还要检查额外的设置
     *
     * @return
     */
    public boolean isAdbReady() {
        boolean adbEnabled = Settings.Secure.getInt(getContentResolver(),
                Settings.Global.ADB_ENABLED, 0) > 0;
        boolean usbSafeEnabled = Settings.Secure.getInt(getContentResolver(),
                "usb_conn_prompt", 0) > 0;
        if (BluetoothUtils.needsUsbConnPrompt()) {
            return adbEnabled && usbSafeEnabled;
        } else if (BluetoothUtils.hasAdbInputProperty()) {
            String value = BluetoothUtils.getSystemProperty("persist.security.adbinput");
            int adbSafe = 0;
            // A null property means not ready. A value that fails to parse is caught and falls
            // through to the plain ADB flag below.
            try {
                if (value != null) {
                    adbSafe = Integer.parseInt(value);
                    return adbEnabled && adbSafe > 0;
                } else {
                    return false;
                }
            } catch (Exception e) {
            }
        } else if (BluetoothUtils.checksUsbState()) {
            //8.0以上版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String val = BluetoothUtils.getSystemProperty("sys.usb.state");
                // The state must list adb together with mtp, rndis or ptp. For example "mtp,adb"
                // with ADB enabled returns true, and "adb" alone returns false.
                return !TextUtils.isEmpty(val) && val.contains("adb")
                        && (val.contains("mtp") || val.contains("rndis") || val.contains("ptp")) && adbEnabled;
            }
        }
        return adbEnabled;
    }

    /**
     * Bus handlers: injection, USB and device-mode changes all trigger a full recheck, which may
     * itself launch and close.
     */
    @Subscribe
    public void receiverInjectStatusChange(InjectStatusEvent event) {
        refreshPermissionStatus();
        //外设断开连接时退出
        if (launchTag == 1 && event.getDisconnect()) {
            finish();
        }
    }

    @Subscribe
    public void usbChange(UsbEvent1 event) {
        refreshPermissionStatus();
    }

    @Subscribe
    public void receiverModeChange(DeviceModeEvent event) {
        refreshPermissionStatus();
    }

    /**
     * Sets waitingBluetooth first, so the checks stop auto-launching before anything else happens.
     * The receiver registration and enable request run 200 ms later through the application's
     * handler.
     */
    public void startBluetoothEnable() {
        waitingBluetooth = true;
        //注册蓝牙监听
        ZApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                registerBluetoothReceiver();
                requestBluetoothEnable();
            }
        },200);
    }

    /**
     * True only in mode 7 when no Bluetooth enable is pending and the connected peripheral reports
     * configMode 1.
     */
    private boolean shouldShowBluetoothStep() {
        return 7 == mode && !waitingBluetooth
                && BleGattManager.configMode == 1
                && BleGattManager.getInstance().isConnected();
    }

    private void registerBluetoothReceiver() {
        // Registered at most once; onActivityResult clears the field after unregistering, so a
        // later request can register again.
        if (bluetoothReceiver == null) {
            bluetoothReceiver = new BluetoothStateBroadcastReceive();
            IntentFilter bluIntentFilter = new IntentFilter();
            bluIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            bluIntentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
            bluIntentFilter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");
            registerReceiver(bluetoothReceiver, bluIntentFilter);
        }
    }

    private void requestBluetoothEnable() {
        BluetoothSwitchManager bluetoothSwitchManager = BluetoothSwitchManager.getInstance();
        // If Bluetooth is already on, the switch manager is only refreshed, and no dialog is
        // shown.
        if (bluetoothSwitchManager.isEnabled()) {
            bluetoothSwitchManager.refresh(false);
        } else {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, BT_SWITCH);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Once the dialog returns with Bluetooth on, the receiver is no longer needed. It is
        // removed here, and waitingBluetooth is not changed.
        if (BT_SWITCH == requestCode) {
            BluetoothSwitchManager bluetoothSwitchManager = BluetoothSwitchManager.getInstance();
            if (bluetoothSwitchManager.isEnabled()) {
                if (bluetoothReceiver != null) {
                    unregisterReceiver(bluetoothReceiver);
                    bluetoothReceiver = null;
                }
            }
        }
    }

    /**
     * Fire-and-forget report tagged "openGame". It sends the decoded stored account name ("" when
     * none is saved) and the value 3, and ignores the response.
     */
    private void reportOpenGame() {
        String user = PreferenceHelper.getInstance().getString("key_account_name", "");
        user = StringUtils.decode(user);
        HttpRequest.RequestParamsBuilder params = new HttpRequest.RequestParamsBuilder()
                .addCommonParams().add(user).add(3);
        String apiUrl = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "openGame", params);
        new HttpRequest.RequestBuilder().setTag("openGame").setUrl(apiUrl).build().execute(new ResponseCallback<BaseResult>() {
            @Override
            public void onResponse(BaseResult response) {

            }


            @Override
            public void onSuccess(BaseResult result, boolean isFromCache) {

            }
        });
    }

    /**
     * Fire-and-forget report tagged "gameStart". It sends the device id, app version, the
     * clickMode chosen by the caller, the decoded stored user id and the package name. Static, so
     * it reads only its arguments and shared singletons.
     */
    private static void reportGameStart(Context context, int clickMode, String packageName) {
        String userId = PreferenceHelper.getInstance().getString("key_user_id", "");
        userId = StringUtils.decode(userId);
        HttpRequest.RequestParamsBuilder params = new HttpRequest.RequestParamsBuilder()
                .addCommonParams().add(AppInfoUtils.getDeviceId(context))
                .add(AppInfoUtils.getVersionName(ZApplication.getAppContext()))
                .add(clickMode).add(userId).add(packageName);
        String apiUrl = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "gameStart", params);
        new HttpRequest.RequestBuilder().setTag("gameStart").setUrl(apiUrl).build().execute(new ResponseCallback<BaseResult>() {
            @Override
            public void onResponse(BaseResult response) {

            }

            @Override
            public void onSuccess(BaseResult result, boolean isFromCache) {

            }
        });
    }

    /**
     * Watches adapter state while an enable request is pending. Reaching STATE_ON clears
     * waitingBluetooth so the checks may launch again.
     */
    public class BluetoothStateBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (blueState) {
                    case BluetoothAdapter.STATE_TURNING_ON:
                        //正在打开
                        break;
                    case BluetoothAdapter.STATE_ON:
                        //已经打开
                        waitingBluetooth = false;
                        break;
                    // If Bluetooth ends up off, the enable dialog is shown again with the same
                    // request code.
                    case BluetoothAdapter.STATE_OFF: {
                        //已经关闭
                        Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableIntent, BT_SWITCH);
                        break;
                    }
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        //正在关闭
                        break;
                    default:
                        break;
                }
            }
        }
    }


}
