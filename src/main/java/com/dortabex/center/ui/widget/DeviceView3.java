/*
 * Builds a panel that shows the current or last-connected controller: its icon, name, battery,
 * firmware and adapter versions, update and repair actions, and input-mapping status. It also
 * shows a list of recent games and a draggable customer-service button. The constructor inflates
 * the layout, starts an asynchronous handle-type request and draws the first state. After that,
 * Otto bus events drive the view, and it receives them only while attached to a window.
 * refreshConnectionUi reads AppState and preferences and caches connectedDeviceName,
 * lastConnectDevice, connectedBean and firmware, which onClick later packs into intent extras.
 * Games come from GameListLoader, with GameCache as a fallback.
 */
package com.dortabex.center.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.bean.FirNumChangeEvent2;
import com.dortabex.center.bean.FirmwareBean;
import com.dortabex.center.bean.HandleInfo;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.SecrowsBean;
import com.dortabex.center.business.activate.FirmwareChecker;
import com.dortabex.center.business.activate.FirmwareManager;
import com.dortabex.center.business.activate.GameCache;
import com.dortabex.center.business.activate.GameListLoader;
import com.dortabex.center.business.activate.GameStateManager;
import com.dortabex.center.business.activate.InjectStateManager;
import com.dortabex.center.business.network.NetworkMonitor;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BatteryEvent;
import com.dortabex.center.business.otto.BleINFChangeEvent;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.C2ConnStatusChangeEvent;
import com.dortabex.center.business.otto.DeviceChangeEvent;
import com.dortabex.center.business.otto.InjectStatusEvent;
import com.dortabex.center.business.otto.PackageInstallEvent;
import com.dortabex.center.business.otto.PackageUninstallEvent;
import com.dortabex.center.business.otto.RefreshDeviceViewUIEvent;
import com.dortabex.center.business.otto.VirtualToggleChangeEvent;
import com.dortabex.center.common.bean.GameInfoList;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.common.util.ViewInjector;
import com.dortabex.center.device.core.C2Device;
import com.dortabex.center.device.core.DeviceManager;
import com.dortabex.center.ui.activity.CaptureActivity;
import com.dortabex.center.ui.activity.CheckConnectActivity1;
import com.dortabex.center.ui.activity.CheckHandlerActivity;
import com.dortabex.center.ui.activity.CustomerServiceCenterActivity;
import com.dortabex.center.ui.activity.FirmwareUpdateActivity;
import com.dortabex.center.ui.activity.HandleDetailsActivity;
import com.dortabex.center.ui.activity.MainActivity;
import com.dortabex.center.ui.activity.OtherDeviceDetailsActivity;
import com.dortabex.center.ui.activity.PCHandleWebViewActivity;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.ui.gatt.BleGattManager;
import com.dortabex.center.ui.inject.SocketClient;
import com.dortabex.center.ui.widget.dialog.ActivatorUpdateDialog;
import com.dortabex.center.utils.ConnectionUtils;
import com.dortabex.center.utils.DeviceNameUtils;
import com.dortabex.center.utils.DeviceTypeUtils;
import com.dortabex.center.utils.Diagnostics;
import com.dortabex.center.utils.ImageLoader;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.ResUtils;
import com.dortabex.center.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DeviceView3 extends RelativeLayout implements View.OnClickListener {

    /**
     * The last FirmwareBean passed to updateFirmwareView, possibly null. It is sent as the
     * "firmwareBean" extra when the collapsed row opens the handle details page.
     */
    private FirmwareBean firmware;
    /**
     * The last raw value from a BatteryEvent. It stays 0 until the first event arrives and is sent
     * as the "battery" extra to the detail pages.
     */
    private int battery;
    /**
     * Set from outside and notified only after the close fade-out ends. When it is null, closing
     * just fades the view to transparent.
     */
    private CloseListener closeListener;
    //引导用户连接 view
    private View deviceGuideLayout;
    private ImageView deviceGuideIcon;
    //连接成功 view
    private View connectLayout;
    private ImageView deviceIcon;
    private TextView deviceName;
    private TextView batteryText;
    private TextView firmwareVersionText;
    private TextView activatorVersionText;
    /**
     * dfuLayout holds the "update" row and is shown when the server firmware is newer than the
     * device's. dfuLayout1 is the "repair" row, shown instead when the two versions are equal.
     */
    private View dfuLayout;
    private TextView dfuNewVersionText;
    private TextView dfuButton;
    private View dfuLayout1;
    private TextView dfuNewVersion1;
    private TextView dfuButton1;
    //还没有连接任何手柄时的view
    private View noConnectLayout;
    private View checkLayout;
    private View mappingLayout;
    private TextView mappingButton;
    private View mappingImage;
    private TextView mappingDescText;
    private View virtualMappingLayout;
    private TextView virtualMappingButton;
    private View virtualMappingImage;
    private TextView virtualDescText;
    private TextView virtualTipText;
    /**
     * Its checked state is stored under the "virtual_toggle" preference, and the thumb drawable is
     * swapped to match in the listener set in initViews.
     */
    private SwitchButton virtualToggle;
    private View activatorUpdateLayout;
    private View deviceTypeSettingLayout;
    private TextView deviceTypeSettingText;
    /**
     * Becomes visible only when updateFirmwareView finds newer server firmware. Every other path
     * in refreshConnectionUi and updateFirmwareView hides it.
     */
    private View hasUpdateDot;

    private ImageView noConnImage;
    private TextView deviceConnection;
    private ImageView arrowsImage;

    /**
     * simpleUi and simpleUi1 are the collapsed device rows. They are shown whenever there is a
     * connected or remembered device, and addLayout takes their place when there is neither.
     */
    private View simpleUi;
    private TextView noConnTipsText;
    private View addLayout;
    private View simpleUi1;
    private TextView deviceName1;
    private TextView batteryText1;
    private ImageView deviceIcon1;

    public DeviceView3(@NonNull Context context) {
        this(context, null);
    }

    public DeviceView3(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here. initViews must run first, because every later call
     * dereferences views it assigns. getHandleTypeList only starts a request, so the synchronous
     * refreshConnectionUi works with whatever AppState.handleInfoList already holds (possibly
     * null, which clears the icons). The icons are set again when the response arrives.
     */
    public DeviceView3(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();

        getHandleTypeList();
        refreshConnectionUi();
        refreshMappingUi();
        checkC2Firmware();
        updateC2Visibility();
    }

    //检查C2是否固件升级
    private void checkC2Firmware() {
        // Returns without a request when slot 0 of DeviceManager holds no device whose name
        // contains "C2".
        C2Device device = getC2device();

        LogUtils.log("checkFirmwareVersion-c2","checkC2Firmware");
        if (device != null){
            FirmwareChecker.check(device, new FirmwareChecker.FirmwareCallback() {
                @Override
                public void onSuccess(FirmwareBean firmwareBean) {
                    // Any parse failure is swallowed here, such as a null or non-numeric firmware
                    // string, and the fan icon keeps its previous background.
                    try {
                        if (null != device && null !=c2Image){
                            // The device reports its firmware number in hex, while the server bean
                            // holds decimal. For example, device "1A" parses to 26, so server "26"
                            // gives the plain icon and server "27" gives the has-update icon.
                            int value = Integer.valueOf(device.getFirmwareNum(), 16);
                            if (Integer.parseInt(firmwareBean.getFirmwareNum()) == value){
                                c2Image.setBackground(getResources().getDrawable(R.mipmap.icon_fan));
                            }else{
                                c2Image.setBackground(getResources().getDrawable(R.mipmap.icon_fan_has_uppdate));
                            }
                        }

                    }catch (Exception e){

                    }
                }

                @Override
                public void onFailure() {
                    // When the server check fails, the icon falls back to the plain fan, so no
                    // update is advertised.
                    if (null != c2Image){
                        c2Image.setBackground(getResources().getDrawable(R.mipmap.icon_fan));
                    }
                }
            });
        }

    }

    private void updateC2Visibility() {
        // Depends only on whether a name was ever stored under "last_connect_c2_device", not on a
        // live connection. The layout stays visible after a disconnect.
        if (!TextUtils.isEmpty(PreferenceHelper.getInstance().getString("last_connect_c2_device", ""))){
            c2Layout.setVisibility(VISIBLE);
        }else{
            c2Layout.setVisibility(GONE);
        }
    }

    private C2Device getC2device(){
        // Only device index 0 is examined. It is returned when its name contains "C2"; otherwise
        // the method returns null, including when the name itself is null.
        C2Device c2Device = DeviceManager.getInstance().getDevice(0);

        if (c2Device != null){
            String b_dname = c2Device.getName();

            if (b_dname != null){
                if (b_dname.contains("C2"))
                     return c2Device;

            }
        }
        return null;
    }

    /**
     * Inflates activity_device_anim3 directly into this layout, then looks up each child.
     * findAndClick registers this class as the click listener, so every id wired that way must
     * have a case in onClick or clicks on it do nothing.
     */
    private void initViews() {

        LayoutInflater.from(getContext()).inflate(R.layout.activity_device_anim3, this);

        deviceGuideLayout = ViewInjector.findView(this, R.id.root_device_guide);
        ViewInjector.findView(this, R.id.tv_to_device_view, this);
        ViewInjector.findView(this, R.id.tv_skip, this);

        connectLayout = ViewInjector.findView(this,R.id.layout_connect);
        ViewInjector.findView(this,R.id.device_connect_img,this);
        deviceIcon = ViewInjector.findView(this, R.id.iv_device_icon);
        deviceName = ViewInjector.findView(this, R.id.tv_device_name);
        batteryText = ViewInjector.findView(this, R.id.tv_device_battery);
        firmwareVersionText = ViewInjector.findView(this, R.id.tv_device_version);
        activatorVersionText = ViewInjector.findView(this, R.id.tv_activator_version);
        deviceGuideIcon = ViewInjector.findView(this, R.id.ic_device_guide);

        dfuLayout = ViewInjector.findView(this, R.id.layout_dfu, this);
        dfuNewVersionText = ViewInjector.findView(this, R.id.tv_dfu_newVersion);
        dfuButton = ViewInjector.findView(this, R.id.btn_dfu, this);
        dfuLayout1 = ViewInjector.findView(this, R.id.layout_dfu1, this);
        dfuNewVersion1 = ViewInjector.findView(this, R.id.tv_dfu_newVersion1);
        dfuButton1 = ViewInjector.findView(this, R.id.btn_dfu1, this);

        mappingLayout = ViewInjector.findView(this, R.id.layout_mapping, this);
        mappingButton = ViewInjector.findView(this, R.id.btn_mapping);
        mappingImage = ViewInjector.findView(this, R.id.image_mapping);
        mappingDescText = ViewInjector.findView(this, R.id.textView);

        checkLayout = ViewInjector.findView(this, R.id.layout_check, this);
        ViewInjector.findView(this, R.id.btn_check, this);
        activatorUpdateLayout = ViewInjector.findView(this, R.id.layout_activator_update, this);
        ViewInjector.findView(this, R.id.btn_activator_update, this);

        noConnectLayout = ViewInjector.findView(this,R.id.layout_noConnect);
        ViewInjector.findView(this,R.id.btn_connect,this);
        noConnImage = ViewInjector.findView(this, R.id.device_noconn_img);
        deviceConnection = ViewInjector.findView(this, R.id.device_connection, this);
        arrowsImage = ViewInjector.findView(this, R.id.device_arrows_img);

        virtualMappingLayout = ViewInjector.findView(this, R.id.layout_virtual_mapping, this);
        virtualMappingButton = ViewInjector.findView(this, R.id.btn_virtual_mapping);
        virtualMappingImage = ViewInjector.findView(this, R.id.image_virtual_mapping);
        virtualDescText = ViewInjector.findView(this, R.id.virtual_textView);
        virtualTipText = ViewInjector.findView(this, R.id.virtual_tip);
        virtualToggle = ViewInjector.findView(this, R.id.cb_virtual_toggle);
        // On each change, stores the new state, asks SocketClient to send the device status again,
        // redraws the mapping section, and posts VirtualToggleChangeEvent so that other bus
        // subscribers see the switch.
        virtualToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    virtualToggle.setThumbDrawable(getResources().getDrawable(R.mipmap.activation_state));
                    PreferenceHelper.getInstance().putBoolean("virtual_toggle", true);
                } else {
                    virtualToggle.setThumbDrawable(getResources().getDrawable(R.drawable.bg_key_view_switch_inner));
                    PreferenceHelper.getInstance().putBoolean("virtual_toggle", false);
                }
                SocketClient.getInstance().sendDeviceStatus2Java();
                refreshMappingUi();
                BusProvider.post(new VirtualToggleChangeEvent()); // 虚拟映射开关变化
            }
        });
        // Restores the stored toggle state. It defaults to enabled when nothing has been saved
        // yet.
        boolean enabled = PreferenceHelper.getInstance().getBoolean("virtual_toggle", true);
        virtualToggle.setCheckedImmediately(enabled);
        deviceTypeSettingLayout = ViewInjector.findView(this, R.id.device_type_setting_layout, this);
        deviceTypeSettingText = ViewInjector.findView(this, R.id.device_type_setting_textview);
        hasUpdateDot = ViewInjector.findView(this, R.id.has_update_dot);

        ViewInjector.findView(this, R.id.iv_close_icon, this);
        ViewInjector.findView(this, R.id.add_device, this);
        ViewInjector.findView(this, R.id.btn_decode, this);
        ViewInjector.findView(this, R.id.help, this);

        serviceImage = ViewInjector.findView(this, R.id.device_service_img);
        serviceTipsImage = ViewInjector.findView(this, R.id.device_service_tips_img);
        serviceTipsLayout = ViewInjector.findView(this, R.id.device_service_tips_img_layout);
        // setupServiceButton positions the floating button in a posted runnable, because the
        // position depends on the button's measured width.
        setupServiceButton();

        addGameGifImage = ViewInjector.findView(this, R.id.device_add_game_gif_image);
        // The background of this image is expected to be an AnimationDrawable. The animation
        // starts right away and restarts each time the expanded layout is opened.
        addGameAnimation = (AnimationDrawable) addGameGifImage.getBackground();

        if (addGameAnimation != null){
            addGameAnimation.start();
        }

        // Starts loading the game list during construction, so the list can be filled before the
        // view is attached.
        initGameLayout();

        topSimpleUi = findViewById(R.id.top_simple_ui);
        openUiLayout = findViewById(R.id.open_ui_layout);
        // Tapping the collapsed top bar swaps in the expanded layout and restarts the add-game
        // animation. The icon_device_ex handler below does the same.
        topSimpleUi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openUiLayout.setVisibility(VISIBLE);
                topSimpleUi.setVisibility(GONE);
                if (addGameAnimation != null){
                    addGameAnimation.start();
                }
            }
        });
        findViewById(R.id.add_game).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginNavigator.openPrivatePage(ZApplication.getAppContext());
            }
        });
        addLayout = findViewById(R.id.add_layout);
        addLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeviceList();
            }
        });
        simpleUi = ViewInjector.findView(this, R.id.simple_ui, this);
        noConnTipsText = (TextView) findViewById(R.id.no_conn_tips_text);
        findViewById(R.id.icon_device_ex).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                topSimpleUi.setVisibility(GONE);
                openUiLayout.setVisibility(VISIBLE);
                if (addGameAnimation != null){
                    addGameAnimation.start();
                }
            }
        });
        simpleUi1 = findViewById(R.id.simple_ui1);
        deviceIcon1 = ViewInjector.findView(this, R.id.iv_device_icon1);
        deviceName1 = (TextView) ViewInjector.findView(this, R.id.tv_device_name1);
        batteryText1 = (TextView) ViewInjector.findView(this, R.id.tv_device_battery1);

        // When the "customer_service" preference is set, the idle counter starts from zero at
        // construction. dispatchTouchEvent repeats this reset on every touch.
        if (PreferenceHelper.getInstance().getBoolean("customer_service", false)) {
            customerServiceCount = 0;
            startCustomerServiceCheck();
        }

        c2Layout = findViewById(R.id.c2);
        // Passes c2Bean, which stays null until findC2Bean finds an identification containing "C2"
        // in the handle type list.
        c2Layout.setOnClickListener(new OnClickListener() {
             @Override
             public void onClick(View v) {
                    Intent intent = new Intent(getContext(), OtherDeviceDetailsActivity.class);
                    intent.putExtra("secrows",c2Bean);
                    getContext().startActivity(intent);
                 }
             });

        c2Image = (ImageView)findViewById(R.id.c2_image);
        // 引导图按屏幕宽度等比缩放
        final RelativeLayout.LayoutParams layoutParams = (LayoutParams) deviceGuideIcon.getLayoutParams();
        double screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // The guide image height is the screen width times 1.2287, truncated. For example, a 1080
        // px wide screen gives 1326 px.
        layoutParams.height = (int) (screenWidth * 1.2287);
        deviceGuideIcon.setLayoutParams(layoutParams);
    }

    private AnimationDrawable addGameAnimation;
    private ImageView addGameGifImage;
    private View topSimpleUi;
    private View openUiLayout;
    private LinearLayout gameItemLayout;
    private void initGameLayout() {
        gameItemLayout = (LinearLayout) findViewById(R.id.game_item_layout);
        loadGames();
    }

    /**
     * Passed to GameListLoader.loadGames. It starts true and is set true again on install and
     * uninstall; nothing in this class sets it false.
     */
    private boolean refreshGames = true;

    private void loadGames() {
        requestGameList();
    }

    /**
     * A non-empty result is cached under "MineAllGame" before rendering. Failure and error both
     * call setData(null), which makes setData fall back to that cache.
     */
    private void requestGameList() {
        GameListLoader.getInstance().loadGames(refreshGames, new GameListLoader.GameListCallback() {
            @Override
            public void onSuccess(List<GameInfoList> gameList) {
                if(gameList != null && gameList.size()>0) {
                    GameCache.getInstance().put("MineAllGame", gameList);
                }
                Log.i("loadData#$#$#", "2");
                setData(gameList);
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(BaseResult baseResult) {
                setData(null);
            }

            @Override
            public void onError(int errorCode) {
                setData(null);
            }
        });
    }

    private List<GameInfoList> gameList = new ArrayList<>();
    /**
     * A null or empty list is replaced by the cached "MineAllGame" list. If that is also null, the
     * method returns and the items already shown stay on screen. Entries are copied into
     * this.gameList, which is then sorted and rendered. When headerItem is set, entries with view
     * type 1 are dropped and the header goes to index 0.
     */
    private void setData(List<GameInfoList> gameList) {
        if (gameList == null || gameList.size() <= 0) {
            // 读取缓存
            gameList = GameCache.getInstance().get("MineAllGame");
        }
        if (gameList == null) {
            return;
        }
        if (this.gameList == null) {
            return;
        }
        this.gameList.clear();
        this.gameList.addAll(gameList);
        Log.i("loadData#$#$#11", this.gameList.size() + "");
        sortGames();
        if (headerItem != null) {
            if (this.gameList.size() > 0) {
                for (int j = this.gameList.size() - 1; j >= 0; j--) {
                    GameInfoList item = this.gameList.get(j);
                    if (item.getViewType() == 1) {
                        this.gameList.remove(item);
                    }
                }
            }
            this.gameList.add(0, headerItem);
        }
        renderGameItems();
    }

    /**
     * Rebuilds every row on each call. Only the last row gets setLineGone(false). For example,
     * with three games, rows 0 and 1 get true and row 2 gets false. An empty list just leaves the
     * container cleared.
     */
    private void renderGameItems() {
        if (gameItemLayout == null) {
            return;
        }
        gameItemLayout.removeAllViews();
        for (int i = 0; i < gameList.size(); i++) {
            GameInfoList game = gameList.get(i);
            MineGameItem item = new MineGameItem(getContext());
            item.setData(game);
            if (gameList != null && gameList.size() != 0 && i == gameList.size() - 1) {
                item.setLineGone(false);
            } else {
                item.setLineGone(true);
            }
            gameItemLayout.addView(item);
        }
    }

    /**
     * First copies launch times from GameStateManager records onto games with the same package
     * name. Then it sorts by launch time, newest first, and breaks ties by install time, newest
     * first. For example, games launched at 200 and 100 order as 200, 100; two never-launched
     * games installed at 50 and 80 order as 80, 50.
     */
    private void sortGames() {
        if (gameList == null) {
            return;
        }
        List<GameStateManager.LaunchRecord> recordList = GameStateManager.getInstance().getLaunchRecords();
        // The outer loop runs from the last record down to index 0, so when a package has several
        // records, the one at the lowest index is written last and wins.
        for (int i = recordList.size() - 1; i >= 0; i--) {
            GameStateManager.LaunchRecord record = recordList.get(i);
            for (int j = gameList.size() - 1; j >= 0; j--) {
                GameInfoList game = gameList.get(j);
                if (game.getPackname().equals(record.getPackageName())) {
                    game.setLaunchTime(record.getLaunchTime());
                }
            }
        }
        Collections.sort(gameList, new Comparator<GameInfoList>() {
            @Override
            public int compare(GameInfoList lhs, GameInfoList rhs) {

                if (rhs.getLaunchTime() > lhs.getLaunchTime()) {
                    return 1;
                } else if (rhs.getLaunchTime() == lhs.getLaunchTime()) {
                    return Long.compare(rhs.getInstanllTime(), lhs.getInstanllTime());
                } else {
                    return -1;
                }
            }
        });
    }

    /**
     * Installing or uninstalling a package reloads the whole game list, so the rows reflect the
     * change.
     */
    @Subscribe
    public void packageInstall(PackageInstallEvent event) {
        refreshGames = true;
        requestGameList();
    }

    @Subscribe
    public void packageUninstall(PackageUninstallEvent event) {
        refreshGames = true;
        requestGameList();
    }

    private GameInfoList headerItem;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * State for the floating customer-service button: where and when the touch went down, the two
     * slide animators, whether the current gesture has become a drag, and whether the button is
     * currently slid in.
     */
    private ImageView serviceImage;
    private ImageView serviceTipsImage;
    private RelativeLayout serviceTipsLayout;
    private float touchDownX;
    private float touchDownY;
    private long touchDownTime;
    private ObjectAnimator slideInAnimator;
    private ObjectAnimator slideOutAnimator;
    private boolean dragged;
    private boolean slideAnimating;

    /**
     * Requests the signed "handleListByType" list, reading the cache first under the same key used
     * as the request tag. On success the rows become the shared AppState.handleInfoList, which
     * openDeviceList requires, and the icon and C2 lookups run again against them.
     */
    private void getHandleTypeList() {

        RequestParamsBuilder requestParamsBuilder = new RequestParamsBuilder()
                .addCommonParams()
                .addExtraParams();
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "handleListByType", requestParamsBuilder);

        new RequestBuilder()
                .setTag(RequestUrlBuilder.buildCacheKey("handleListByType", ""))
                .setUseCache(true)
                .setCacheFirst(true)
                .setCacheKey(RequestUrlBuilder.buildCacheKey("handleListByType", ""))
                .setCacheTime(600000)
                .setUrl(url)
                .build()
                .execute(new ResponseCallback<PageItem<HandleInfo>>() {

                    @Override
                    public void onResponse(String result, int id) {
                        super.onResponse(result, id);
                        LogUtils.log("onResponse-log " + StringUtils.decode(result));
                    }

                    @Override
                    public void onSuccess(PageItem<HandleInfo> response, boolean isCache) {
                        // Overwrites the shared list for every reader, including the cached
                        // response when one is served.
                        AppState.handleInfoList = response.getData().getRows();
                        updateConnectedImage(); // 更新已连接的外设图标
                        findC2Bean();
                    }

                    @Override
                    public void onFailure(PageItem<HandleInfo> err) { // 请求失败处理
                        ToastUtils.show(err.getMsg());
                    }
                });

    }

    //更新外设图标
    private void updateConnectedImage() {
        // Uses the connected name, or the last connected one when nothing is connected. The first
        // SecrowsBean, in list order, whose identification is a substring of that name becomes
        // connectedBean, and its picture is loaded into both icons with corner radius 20. For
        // example, a name "ABC-X1 Pro" matches identification "X1". When nothing matches, the
        // generic icon is shown and connectedBean keeps its previous value.
        String deviceName = AppState.connectedDeviceName;
        if (TextUtils.isEmpty(deviceName)) {
            if (!TextUtils.isEmpty(lastConnectDevice)) {
                deviceName = lastConnectDevice;
            }
        }

        Log.d("DeviceView3###", "" + deviceName);

        if (!TextUtils.isEmpty(deviceName) && AppState.handleInfoList != null) {
            for (int i = 0; i < AppState.handleInfoList.size(); i++) {
                HandleInfo handleInfo = AppState.handleInfoList.get(i);
                if (handleInfo != null) {
                    List<SecrowsBean> sec = handleInfo.getChildrenList();
                    if (sec != null) {
                        for (SecrowsBean secrowsBean : sec) {
                            String identification = secrowsBean.getIdentification();
                            if (!TextUtils.isEmpty(identification)) {
                                if (deviceName.contains(identification)) {
                                    connectedBean = secrowsBean;
                                    ImageLoader.loadRound(deviceIcon, secrowsBean.getPic(), 20);
                                    ImageLoader.loadRound(deviceIcon1, secrowsBean.getPic(), 20);

                                    return;
                                }
                            }
                        }
                    }
                }
            }
            deviceIcon.setImageDrawable(getResources().getDrawable(R.mipmap.other_device));
            deviceIcon1.setImageDrawable(getResources().getDrawable(R.mipmap.other_device));
        } else {
            deviceIcon.setImageDrawable(null);
            deviceIcon1.setImageDrawable(null);
        }
    }

    /**
     * Takes the first child entry, in list order, whose identification contains "C2". If none
     * exists, c2Bean keeps its previous value.
     */
    private void findC2Bean() {
        if (AppState.handleInfoList != null) {
            for (int i = 0; i < AppState.handleInfoList.size() ; i++) {
                HandleInfo handleInfo  = AppState.handleInfoList.get(i);
                if (handleInfo != null) {
                    List<SecrowsBean> sec = handleInfo.getChildrenList();
                    if (sec != null) {
                        for (SecrowsBean secrowsBean : sec) {
                            String identification = secrowsBean.getIdentification();
                            if (!TextUtils.isEmpty(identification)) {
                                if (identification.contains("C2")) {
                                    c2Bean = secrowsBean;
                                    return;
                                }
                            }
                        }
                    }
                }

            }

        }

    }

    private String connectedDeviceName;
    private String lastConnectDevice;
    private SecrowsBean connectedBean;
    private SecrowsBean c2Bean;
    /**
     * Mirrors the "has_click_device_guide_skip" preference. refreshConnectionUi reads it again on
     * every call, so a skip takes effect on the next refresh.
     */
    private boolean guideSkipped = false;
    private ImageView c2Image;
    private C2Device c2Device;
    private View c2Layout;

    /**
     * Picks one of three layouts. With nothing connected and nothing remembered, it shows the
     * guide and the add button. With nothing connected but a remembered device, it shows that
     * device as not connected. With a device connected, it shows full details, split into devices
     * ConnectionUtils treats as real and all others. It finishes by re-running the icon and C2
     * lookups.
     */
    private void refreshConnectionUi() {
        guideSkipped = PreferenceHelper.getInstance().getBoolean("has_click_device_guide_skip", false);
        connectedDeviceName = AppState.connectedDeviceName;
        if (TextUtils.isEmpty(connectedDeviceName)) {
            connectLayout.setVisibility(GONE);
            virtualMappingLayout.setVisibility(VISIBLE);
            deviceTypeSettingLayout.setVisibility(GONE);
            hasUpdateDot.setVisibility(GONE);
            noConnTipsText.setText("未连接手柄");

            // The remembered name is read only here. In the connected branch it is overwritten
            // with the current name, so icon lookups always have a name once any device has been
            // seen.
            lastConnectDevice = PreferenceHelper.getInstance().getString("last_connect_device", "");

            if (TextUtils.isEmpty(lastConnectDevice)) {
                // The guide appears only for a user who never tapped skip. Even then, a remembered
                // C2 device hides it again at the end of this method.
                if (!guideSkipped) {
                    deviceGuideLayout.setVisibility(VISIBLE);
                }
                noConnTipsText.setVisibility(VISIBLE);
                simpleUi1.setVisibility(GONE);
                addLayout.setVisibility(VISIBLE);
                simpleUi.setVisibility(GONE);
            } else {
                deviceGuideLayout.setVisibility(GONE);
                addLayout.setVisibility(GONE);
                simpleUi.setVisibility(VISIBLE);
                noConnTipsText.setVisibility(GONE);
                simpleUi1.setVisibility(VISIBLE);
                noConnImage.setVisibility(VISIBLE);
                batteryText.setVisibility(GONE);
                batteryText1.setVisibility(GONE);
                firmwareVersionText.setText(R.string.conn_not_yet);
                firmwareVersionText.setVisibility(VISIBLE);
                activatorVersionText.setText("");
                String displayName = DeviceNameUtils.getDisplayName(lastConnectDevice);
                deviceName.setText(displayName);
                deviceName1.setText(displayName);
                if (DeviceNameUtils.hasDetailPage(lastConnectDevice)) {
                    deviceConnection.setVisibility(GONE);
                    arrowsImage.setVisibility(VISIBLE);
                } else {
                    deviceConnection.setVisibility(VISIBLE);
                    arrowsImage.setVisibility(GONE);
                }
            }

        } else {
            lastConnectDevice = connectedDeviceName;
            deviceGuideLayout.setVisibility(GONE);
            addLayout.setVisibility(GONE);
            simpleUi.setVisibility(VISIBLE);
            noConnTipsText.setVisibility(GONE);
            simpleUi1.setVisibility(VISIBLE);
            connectLayout.setVisibility(VISIBLE);
            virtualMappingLayout.setVisibility(GONE);
            deviceTypeSettingLayout.setVisibility(GONE);
            noConnImage.setVisibility(GONE);
            deviceConnection.setVisibility(GONE);

            if (DeviceNameUtils.hasDetailPage(connectedDeviceName)) {
                arrowsImage.setVisibility(VISIBLE);
            } else {
                arrowsImage.setVisibility(GONE);
            }

            if (ConnectionUtils.isBetopDevice(connectedDeviceName)) { // 真实外设连接
                // Only real devices are saved, so only they come back as the remembered device
                // after a disconnect.
                PreferenceHelper.getInstance().putString("last_connect_device", connectedDeviceName);
                hasUpdateDot.setVisibility(GONE);
                dfuLayout.setVisibility(VISIBLE);
                updateGuideVisibility(true);
                String displayName = DeviceNameUtils.getDisplayName(connectedDeviceName);
                deviceName.setText(displayName);
                deviceName1.setText(displayName);

                // Names containing E1, EA or E2 never show battery text, and this branch leaves
                // mappingLayout as it was. For all other names, battery text and the mapping
                // section are shown.
                if (!connectedDeviceName.contains("E1") && !connectedDeviceName.contains("EA") && !connectedDeviceName.contains("E2")){
                    batteryText.setVisibility(VISIBLE);
                    batteryText1.setVisibility(VISIBLE);
                    mappingLayout.setVisibility(VISIBLE);
                } else {
                    batteryText.setVisibility(GONE);
                    batteryText1.setVisibility(GONE);
                }
                firmwareVersionText.setVisibility(VISIBLE);

                // A T6 without info support hides battery and firmware text even when the checks
                // above made them visible.
                if(connectedDeviceName.contains("T6") && !ConnectionUtils.supportsT6Version()){
                    batteryText.setVisibility(GONE);
                    batteryText1.setVisibility(GONE);
                    firmwareVersionText.setVisibility(GONE);
                    mappingLayout.setVisibility(VISIBLE);
                }

                // Both numbers are hex strings. For example, "0A" with sub "03" shows "10.3", and
                // "0A" with no sub shows "10.0". An empty main number shows "1.0" for names
                // containing 2585N2 but not 2585N2S, and "未知" for every other name. PC handles
                // show pcFirmwareVersion unchanged.
                String mFirmwareNum = BleGattManager.firmwareNum;
                String idNum = BleGattManager.subFirmwareNum;

                if (TextUtils.isEmpty(mFirmwareNum)) {

                    if (connectedDeviceName.contains("2585N2") && !connectedDeviceName.contains("2585N2S")) {
                        firmwareVersionText.setText(getResources().getString(R.string.cur_firmware_version, "1.0"));
                    }else{
                        firmwareVersionText.setText(getResources().getString(R.string.cur_firmware_version, "未知"));
                    }
                } else {
                    if (TextUtils.isEmpty(idNum)) {
                        if (ConnectionUtils.isPcDevice(connectedDeviceName)) {
                            firmwareVersionText.setText(getResources().getString(R.string.cur_firmware_version, BleGattManager.pcFirmwareVersion));
                        } else {
                            firmwareVersionText.setText(getResources().getString(R.string.cur_firmware_version, Integer.parseInt(mFirmwareNum, 16) + ".0"));
                        }

                    } else {
                        firmwareVersionText.setText(getResources().getString(R.string.cur_firmware_version, Integer.parseInt(mFirmwareNum, 16) + "." + Integer.parseInt(idNum, 16)));
                    }

                }
                //配适器固件版本更新
                String mActivatorFirmewareNum = BleGattManager.activatorFirmwareNum;

                // activatorFirmwareNum only decides whether the line is shown. The printed version
                // is AppState.activatorVersion parsed as hex, for example "02" printed as "2.0".
                // The "g3-a" check then shows the update entry on success and hides it on failure.
                if (ConnectionUtils.isActivatorConnected()) {
                    if (!TextUtils.isEmpty(mActivatorFirmewareNum)) {
                        activatorVersionText.setVisibility(VISIBLE);
                        activatorVersionText.setText(String.format(getResources().getString(R.string.cur_activator_version),
                                Integer.parseInt(AppState.activatorVersion, 16) + ".0"));
                        FirmwareManager.checkFirmware("g3-a", true, new FirmwareManager.FirmwareCallback() {
                            @Override
                            public void onSuccess(FirmwareBean firmwareBean) {
                                activatorUpdateLayout.setVisibility(VISIBLE);
                            }

                            @Override
                            public void onFailure() {
                                activatorUpdateLayout.setVisibility(GONE);
                            }
                        });
                    } else {
                        activatorVersionText.setVisibility(GONE);
                    }
                } else {
                    activatorVersionText.setVisibility(GONE);
                }
                // Asks BleGattManager to refresh the device info, then checks the handle firmware,
                // which may replace the update rows set earlier in this method.
                BleGattManager.getInstance().refreshDeviceInfo();
                checkFirmwareUpdate();
            } else {
                // For devices that are not real, firmware, battery and update rows are hidden and
                // the raw name is shown. The type setting appears only when DeviceTypeUtils knows
                // the name (not -1), and is labelled single-sided when AppState.deviceType is 3.
                mappingLayout.setVisibility(VISIBLE);
                updateGuideVisibility(true);
                dfuLayout.setVisibility(GONE);
                dfuLayout1.setVisibility(GONE);
                batteryText.setVisibility(GONE);
                batteryText1.setVisibility(GONE);
                firmwareVersionText.setVisibility(GONE);
                deviceName.setText(connectedDeviceName);
                deviceName1.setText(connectedDeviceName);
                hasUpdateDot.setVisibility(GONE);
                int deviceType = DeviceTypeUtils.getDeviceType(AppState.connectedDeviceName);
                if (deviceType == -1) {
                    deviceTypeSettingLayout.setVisibility(GONE);
                } else {
                    deviceTypeSettingLayout.setVisibility(VISIBLE);
                    deviceTypeSettingText.setText(AppState.deviceType == 3 ? "单边手柄" : "常规手柄");
                }
            }
        }

        // Any remembered C2 device overrides the choices above and hides the guide.
        String connectDevice = PreferenceHelper.getInstance().getString("last_connect_c2_device", "");
        if (!TextUtils.isEmpty(connectDevice)){
            deviceGuideLayout.setVisibility(GONE);
        }

        updateConnectedImage(); // 更新已连接的外设图标
        findC2Bean();
    }

    /**
     * Does nothing while no device is connected. It maps the name to a handle type and shows the
     * locally stored firmware at once, then lets the network result replace it. On failure it
     * returns to the local firmware and posts FirNumChangeEvent2. An unknown type hides all update
     * views.
     */
    public void checkFirmwareUpdate() {
        if (TextUtils.isEmpty(connectedDeviceName)) {
            return;
        }
        String handleName = FirmwareManager.getInstance().getFirmwareKey(connectedDeviceName);
        if (!TextUtils.isEmpty(handleName)) {
            updateFirmwareView(FirmwareManager.getLocalFirmware(handleName));
            FirmwareManager.checkFirmware(handleName, false, new FirmwareManager.FirmwareCallback() {
                @Override
                public void onSuccess(FirmwareBean firmwareBean) {
                    updateFirmwareView(firmwareBean);
                }

                @Override
                public void onFailure() {
                    FirmwareBean firmwareBean = FirmwareManager.getLocalFirmware(handleName);
                    updateFirmwareView(firmwareBean);
                    BusProvider.post(new FirNumChangeEvent2());
                }
            });
        } else {
            updateFirmwareView(null);
        }
    }

    /**
     * Always leaves mappingLayout visible. It then chooses one of three states: injection socket
     * not connected (red "mapping" buttons), connected but needing an update (grey "update"
     * buttons, toggle hidden), or connected and current (buttons hidden, toggle shown).
     */
    private void refreshMappingUi() {
        // 本地手柄映射区域
        if (mappingLayout.getVisibility() != VISIBLE)
            mappingLayout.setVisibility(VISIBLE);

        if (SocketClient.isConnect) {
            if (InjectStateManager.getInstance().needUpdate()) { // 需要更新
                // 本地手柄映射
                mappingButton.setBackgroundResource(R.drawable.bg_solid_f2f2f2_r20);
                mappingButton.setTextColor(getResources().getColorStateList(R.color.color_038AFD));
                mappingButton.setText(ResUtils.getString(R.string.update));
                mappingDescText.setText(getResources().getString(R.string.mapping_update_text, " V" + SocketClient.injectVersionName));
                mappingButton.setEnabled(true);
                mappingButton.setVisibility(VISIBLE);
                mappingImage.setVisibility(GONE);

                // 虚拟手柄映射
                virtualMappingButton.setBackgroundResource(R.drawable.bg_solid_f2f2f2_r20);
                virtualMappingButton.setTextColor(getResources().getColorStateList(R.color.color_038AFD));
                virtualMappingButton.setText(ResUtils.getString(R.string.update));
                virtualMappingButton.setEnabled(true);
                virtualMappingButton.setVisibility(VISIBLE);
                virtualToggle.setVisibility(GONE);
                virtualDescText.setText(getResources().getString(R.string.mapping_update_text, " V" + SocketClient.injectVersionName));
                virtualTipText.setText("重新激活即可完成升级");
            } else {
                // 本地手柄映射
                mappingButton.setTextColor(getResources().getColorStateList(R.color.color_bf834e));
                // In the up-to-date state, both buttons are disabled and hidden, so only the check
                // image and the virtual toggle remain. The tip text follows the toggle's checked
                // state.
                mappingButton.setText(ResUtils.getString(R.string.actived));
                mappingDescText.setText(getResources().getString(R.string.mapping_high_level) + " V" + SocketClient.injectVersionName);
                mappingButton.setBackground(null);
                mappingButton.setEnabled(false);
                mappingButton.setVisibility(GONE);
                mappingImage.setVisibility(VISIBLE);

                // 虚拟手柄映射
                virtualMappingButton.setTextColor(getResources().getColorStateList(R.color.color_bf834e));
                virtualMappingButton.setText(ResUtils.getString(R.string.actived));
                virtualMappingButton.setBackground(null);
                virtualMappingButton.setEnabled(false);
                virtualMappingButton.setVisibility(GONE);
                virtualToggle.setVisibility(VISIBLE);
                virtualDescText.setText(getResources().getString(R.string.virtual_button));
                if (virtualToggle.isChecked()) {
                    virtualTipText.setText("不需要使用映射时可点击关闭此项");
                } else {
                    virtualTipText.setText("需要使用映射时可点击开启此项");
                }
            }
        } else {
            // 本地手柄映射
            mappingButton.setBackgroundResource(R.drawable.bg_solid_e6002d_r20);
            // In the disconnected state, both buttons are enabled, and onClick routes them to the
            // connection check screen.
            mappingButton.setTextColor(getResources().getColorStateList(R.color.white));
            mappingButton.setText(ResUtils.getString(R.string.mapping));
            mappingDescText.setText(R.string.mapping_high_level);
            mappingButton.setEnabled(true);
            mappingButton.setVisibility(VISIBLE);
            mappingImage.setVisibility(GONE);

            // 虚拟手柄映射
            virtualMappingButton.setBackgroundResource(R.drawable.bg_solid_e6002d_r20);
            virtualMappingButton.setTextColor(getResources().getColorStateList(R.color.white));
            virtualMappingButton.setText(ResUtils.getString(R.string.mapping));
            virtualMappingButton.setEnabled(true);
            virtualMappingButton.setVisibility(VISIBLE);
            virtualToggle.setVisibility(GONE);
            virtualDescText.setText(getResources().getString(R.string.virtual_button));
            virtualTipText.setText("无需连接外设也能使用映射和宏");
        }
    }

    /**
     * Compares the device firmware, in hex, with the server firmware, in decimal. For example,
     * device "14" parses to 20: server 20 shows the repair row, server 21 shows the update row
     * with the red dot, and server 19 hides everything and returns before the version text is set.
     * An empty device number always counts as older. A null bean hides every update view.
     */
    private void updateFirmwareView(FirmwareBean firmware) {
        this.firmware = firmware;
        String mFirmwareNum = BleGattManager.getInstance().getFirmwareNum();
        if (firmware == null) {
            dfuLayout.setVisibility(GONE);
            dfuLayout1.setVisibility(GONE);
            hasUpdateDot.setVisibility(GONE);
        } else {
            // The printed sub-version comes from the bean's USB firmware number, or from
            // BleGattManager.subFirmwareNum (hex, converted to decimal) when that is empty. The
            // result is printed as decimal, so 20 with "3" prints "20.3" and with no sub prints "20.0".
            int netVersion = Integer.valueOf(firmware.getFirmwareNum());
            String idNum = firmware.getUsbFirmwareNum();
            if (TextUtils.isEmpty(idNum) && !TextUtils.isEmpty(BleGattManager.subFirmwareNum)) {
                idNum = String.valueOf(Integer.parseInt(BleGattManager.subFirmwareNum, 16));
            }

            if (!TextUtils.isEmpty(mFirmwareNum) && Integer.valueOf(mFirmwareNum, 16) >= netVersion) {
                if (Integer.valueOf(mFirmwareNum, 16) == netVersion) {
                    // setSelected on this ViewGroup also marks the child views as selected, so any
                    // selector drawables inside switch state along with the rows.
                    setSelected(true);
                    dfuButton.setText(ResUtils.getString(R.string.repair));
                    dfuButton1.setText(ResUtils.getString(R.string.repair));
                    dfuLayout1.setVisibility(VISIBLE);
                    dfuLayout.setVisibility(GONE);
                    hasUpdateDot.setVisibility(GONE);
                } else { // 隐藏
                    dfuLayout.setVisibility(GONE);
                    dfuLayout1.setVisibility(GONE);
                    hasUpdateDot.setVisibility(GONE);
                    return;
                }
            } else {
                setSelected(false);
                dfuButton.setText(ResUtils.getString(R.string.update));
                dfuButton1.setText(ResUtils.getString(R.string.update));
                dfuLayout.setVisibility(VISIBLE);
                hasUpdateDot.setVisibility(VISIBLE);
                dfuLayout1.setVisibility(GONE);
            }
            dfuNewVersionText.setText(getResources().getString(R.string.dfu_new_version,
                    TextUtils.isEmpty(idNum) ? netVersion + ".0" : netVersion + "." + Integer.valueOf(idNum)));
            dfuNewVersion1.setText(getResources().getString(R.string.dfu_new_version,
                    TextUtils.isEmpty(idNum) ? netVersion + ".0" : netVersion + "." + Integer.valueOf(idNum)));
        }
    }

    /**
     * Stores the value, then hides the text when the connection rules say battery is hidden. If
     * battery is not supported, the views stay as they were. Otherwise 0 or less hides the text,
     * 1–20 shows one bar, 21–50 two, 51–75 three, and above 75 four.
     */
    private void updateBatteryView(int byteValue) {
        battery = byteValue;
        if(ConnectionUtils.isBatteryHidden()){
            batteryText.setVisibility(GONE);
            batteryText1.setVisibility(GONE);
        }else if (BleGattManager.getInstance().isBatterySupported()) {
            if (byteValue <= 0) {
                //隐藏控件
                batteryText.setVisibility(GONE);
                batteryText1.setVisibility(GONE);
            } else {
                batteryText.setVisibility(VISIBLE);
                batteryText1.setVisibility(VISIBLE);

                int minWidth = getResources().getDimensionPixelSize(R.dimen.px100);
                // Integer division happens before the multiply. For example, a px100 of 100 gives
                // 100 / 20 * 9 = 45, and 150 gives 7 * 9 = 63.
                int minHeight = (getResources().getDimensionPixelSize(R.dimen.px100)) / 20 * 9;
                if (byteValue <= 20) {// 亮1
                    Drawable battery_1 = getResources().getDrawable(R.mipmap.battery_1);
                    battery_1.setBounds(0, 0 + 2, minWidth, minHeight);
                    batteryText.setCompoundDrawables(null, null, battery_1, null);
                    batteryText1.setCompoundDrawables(null, null, battery_1, null);
                }
                if (byteValue > 20 && byteValue <= 50) {// 亮1，2
                    Drawable battery_1 = getResources().getDrawable(R.mipmap.battery_2);
                    battery_1.setBounds(0, 0 + 2, minWidth, minHeight);
                    batteryText.setCompoundDrawables(null, null, battery_1, null);
                    batteryText1.setCompoundDrawables(null, null, battery_1, null);
                }
                if (byteValue > 50 && byteValue <= 75) {// 亮1，2，3
                    Drawable battery_1 = getResources().getDrawable(R.mipmap.battery_3);
                    battery_1.setBounds(0, 0 + 2, minWidth, minHeight);
                    batteryText.setCompoundDrawables(null, null, battery_1, null);
                    batteryText1.setCompoundDrawables(null, null, battery_1, null);
                }
                if (byteValue > 75) {//亮1，2，3，4
                    Drawable battery_1 = getResources().getDrawable(R.mipmap.battery_4);
                    battery_1.setBounds(0, 0 + 2, minWidth, minHeight);
                    batteryText.setCompoundDrawables(null, null, battery_1, null);
                    batteryText1.setCompoundDrawables(null, null, battery_1, null);
                }
            }
        }
    }

    /**
     * Handles every id registered with findAndClick in initViews. Ids not listed here fall through
     * to default and do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_icon:
                // Fades the whole panel to transparent over 200 ms. The listener is added after
                // start but still receives the end event on this thread, and only then is the
                // close listener told.
                ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
                animator.setDuration(200);
                animator.start();
                animator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onCloseClicked();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                break;
            case R.id.btn_dfu1:
            case R.id.btn_dfu:
                openFirmwareUpdate();
                break;
            case R.id.layout_activator_update:
            case R.id.btn_activator_update:
                //配适器
                showActivatorUpdateDialog();

                break;
            case R.id.layout_check:
            case R.id.btn_check:
                openCheckHandler();
                break;
            case R.id.device_type_setting_layout:
                // Casts the context to Activity, so this view must be inflated with an Activity
                // context.
                DeviceTypeUtils.showDeviceTypeDialog((Activity) getContext(), null);
                break;
            case R.id.btn_connect:
            case R.id.device_connect_img:
                openDeviceList();
                break;
            case R.id.add_device:
                openDeviceList();
                break;
            case R.id.layout_mapping:
                // Without an injection connection, it opens the connection check with a prompt.
                // When connected and an update is needed, it opens the same screen with state 1.
                // When connected and up to date, the click does nothing. The same rules apply to
                // the virtual mapping case below.
                if (!SocketClient.isConnect) {
                    MainActivity.overrideTransition = true;
                    CheckConnectActivity1.start(getContext(), "启动这个游戏你还需要：", 2, "");

                } else {
                    if (InjectStateManager.getInstance().needUpdate()) {
                        MainActivity.overrideTransition = true;
                        CheckConnectActivity1.startWithState(getContext(), "启动这个游戏你还需要：", 2, "", 1);
                    }
                }
                break;
            case R.id.layout_virtual_mapping:
                if (!SocketClient.isConnect) {
                    MainActivity.overrideTransition = true;
                    CheckConnectActivity1.start(getContext(), "启动这个游戏你还需要：", 2, "");

                } else {
                    if (InjectStateManager.getInstance().needUpdate()) {
                        MainActivity.overrideTransition = true;
                        CheckConnectActivity1.startWithState(getContext(), "启动这个游戏你还需要：", 2, "", 1);
                    }
                }
                break;
            case R.id.btn_decode:
                Intent intent = new Intent(getContext(), CaptureActivity.class);
                getContext().startActivity(intent);
                break;
            case R.id.help:
                CustomerServiceCenterActivity.start(getContext());
                break;
            case R.id.tv_to_device_view:
                openDeviceList();
                break;
            case R.id.tv_skip:
                // Stored so the guide stays hidden on later refreshes, as refreshConnectionUi
                // reads this key first.
                PreferenceHelper.getInstance().putBoolean("has_click_device_guide_skip", true);
                deviceGuideLayout.setVisibility(GONE);
                break;
            case R.id.device_connection:
                // This entry is visible only for a remembered device without a detail page. It
                // uses connectedBean from the last icon lookup and does nothing when no bean
                // matched.
                if (connectedBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id",connectedBean.getId());
                    bundle.putString("name", "gamepadmaker");
                    bundle.putBoolean("isFinish", false);
                    bundle.putString("typeName", connectedBean.getHandleName());
                    bundle.putString("identification", connectedBean.getIdentification());
                    bundle.putString("instructions", connectedBean.getStartupInstructions());
                    bundle.putString("pic", connectedBean.getPic());
                    bundle.putBoolean("firstConnect", false);

                    LogUtils.info(getClass().getSimpleName() + "   id=" + connectedBean.getId() + " , typeName=" + connectedBean.getHandleName());
                    LoginNavigator.openSubPageWithArgs(getContext(), 4100, bundle);
                }
                break;
            case R.id.simple_ui:
                // Opens a page only when the current or remembered device has a detail page. PC
                // handles get the web view; others get the details page with the firmware bean.
                // This case reuses the intent variable declared in the btn_decode case, since all
                // cases of a Java switch share one scope.
                if (DeviceNameUtils.hasDetailPage(connectedDeviceName) || DeviceNameUtils.hasDetailPage(lastConnectDevice)) {
                    if (ConnectionUtils.isPcDevice(connectedDeviceName) || ConnectionUtils.isPcDevice(lastConnectDevice)) {
                        intent = new Intent(getContext(), PCHandleWebViewActivity.class);
                        intent.putExtra("secrows",connectedBean);
                        intent.putExtra("battery",battery);
                        getContext().startActivity(intent);
                    }else {
                        intent = new Intent(getContext(), HandleDetailsActivity.class);
                        intent.putExtra("battery",battery);
                        intent.putExtra("secrows",connectedBean);
                        intent.putExtra("firmwareBean",firmware);
                        getContext().startActivity(intent);
                    }

                }

                break;
            default:
                break;
        }
    }

    /**
     * Every call in this class passes true. For PC handles the check row stays hidden.
     */
    private void updateGuideVisibility(boolean visible) {
        if (visible) {
            if (ConnectionUtils.isPcDevice(AppState.connectedDeviceName)) {
                checkLayout.setVisibility(GONE);
            } else {
                checkLayout.setVisibility(VISIBLE);
            }
        } else {
            checkLayout.setVisibility(GONE);
        }
    }

    /**
     * Counts timer ticks since the last touch. startCustomerServiceCheck shows the tips at 60 and
     * resets the count on every touch.
     */
    private int customerServiceCount = 0;

    /**
     * Runs after layout so the width is known. The button is placed at two thirds of the screen
     * height (integer math, so 1920 gives 1280), with half its width past the right edge. The
     * animators move translationX between half the width and 0. Only when setIsFirstIn(true) was
     * called before this runnable runs does it slide in once and schedule a slide-out after 3000
     * ms.
     */
    private void setupServiceButton() {
        serviceImage.post(new Runnable() {
            @Override
            public void run() {
                serviceImage.setY(AppState.screenHeight / 3 * 2);
                serviceImage.setVisibility(VISIBLE);

                slideInAnimator = ObjectAnimator.ofFloat(serviceImage, "translationX", serviceImage.getWidth() / 2, 0);
                slideInAnimator.setDuration(300);
                slideInAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

                serviceImage.setX(AppState.screenWidth - serviceImage.getWidth() / 2);
                slideOutAnimator = ObjectAnimator.ofFloat(serviceImage, "translationX", 0, serviceImage.getWidth() / 2);
                slideOutAnimator.setDuration(300);
                slideOutAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

                if (firstIn) {
                    firstIn = false;
                    slideInAnimator.start();
                    slideAnimating = true;
                    ZApplication.removeCallbacks(slideOutTask);
                    ZApplication.postDelayed(slideOutTask, 3000);
                }
            }
        });

        // Consumes every event. A release within 500 ms that was not a drag opens customer
        // service, but only while the button is slid in; a button that was slid out is just slid
        // in, so the first tap reveals it and a second tap opens. A move of more than 5 px drags
        // it vertically and the tips follow 150 px above.
        serviceImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touchDownTime = System.currentTimeMillis();
                        touchDownX = event.getRawX();
                        touchDownY = event.getRawY();
                        dragged = false;

                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (System.currentTimeMillis() - touchDownTime < 500) {
                            if (!dragged) {
                                if (slideAnimating) {
                                    LoginNavigator.openSubPage(getContext(), 4102);
                                }
                            }
                        }
                        if (!slideAnimating && !dragged) {
                            startSlideAnimation();
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (Math.abs(event.getRawX() - touchDownX) > 5.0f || Math.abs(event.getRawY() - touchDownY) > 5.0f) {
                            // Clamps the vertical position. For example, with a height of 100 and
                            // a screen height of 1920: rawY 50 gives 100, rawY 1700 gives 1620
                            // because 1700 + 300 exceeds 1920, and rawY 800 gives 750.
                            if (event.getRawY() - serviceImage.getHeight() < 0) {
                                serviceImage.setY(serviceImage.getHeight());
                            } else if (event.getRawY() + serviceImage.getHeight() * 3 > AppState.screenHeight) {
                                serviceImage.setY(AppState.screenHeight - serviceImage.getHeight() * 3);
                            } else {
                                serviceImage.setY(event.getRawY() - serviceImage.getHeight() / 2);
                            }
                            serviceTipsLayout.setY(serviceImage.getY() - 150);
                            dragged = true;
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Any touch on this panel resets the idle counter and restarts the check when the preference
     * is on. It still returns the superclass result, so children receive the touch as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (PreferenceHelper.getInstance().getBoolean("customer_service", false)) {
            customerServiceCount = 0;
            startCustomerServiceCheck();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Does nothing unless AppState.appMode is 4. If the tips are showing, they are hidden and the
     * button slides in. Otherwise the repeating 1000 timer is cancelled and scheduled again, and
     * after 60 ticks it positions the tips 350 px left of and 150 px above the button, slides the
     * button in and stops itself.
     */
    private void startCustomerServiceCheck() {
        if (AppState.appMode != 4) {
            return;
        }
        if (serviceTipsLayout.getVisibility() == VISIBLE) {
            serviceTipsLayout.setVisibility(INVISIBLE);
            startSlideAnimation();
        } else {
            Diagnostics.cancel(1182096);
            Diagnostics.schedule(1182096, new Diagnostics.TimerCallback() {
                @Override
                public void onTick() {
                    customerServiceCount++;
                    if (customerServiceCount >= 60) {
                        Log.d("HandleUtils", "time : " + customerServiceCount);
                        serviceTipsLayout.setVisibility(VISIBLE);
                        serviceTipsLayout.setX(serviceImage.getX() - 350);
                        serviceTipsLayout.setY(serviceImage.getY() - 150);
                        startSlideAnimation();
                        Diagnostics.cancel(1182096);
                    }
                }
            }, 1000, true);
        }
    }

    /**
     * Set from outside through setIsFirstIn and read once by the runnable posted in
     * setupServiceButton, which clears it.
     */
    private boolean firstIn;

    /**
     * Needs the runnable posted by setupServiceButton to have run, because that runnable creates
     * slideInAnimator. Any pending slide-out is cancelled first, so repeated calls restart the
     * timeout instead of stacking.
     */
    private void startSlideAnimation() {
        slideAnimating = true;
        slideInAnimator.start();
        ZApplication.removeCallbacks(slideOutTask);
        // The automatic slide-out is scheduled only while the tips are hidden, so the button stays
        // out beside visible tips.
        if (serviceTipsLayout.getVisibility() != VISIBLE) {
            ZApplication.postDelayed(slideOutTask, 3000);
        }
    }

    public void setIsFirstIn(boolean isFirstIn) {
        this.firstIn = isFirstIn;
    }

    /**
     * Clearing slideAnimating means the next short tap slides the button back in rather than
     * opening customer service.
     */
    private Runnable slideOutTask = new Runnable() {
        @Override
        public void run() {
            slideOutAnimator.start();
            slideAnimating = false;
        }
    };

    /**
     * Casts the context to MainActivity to get its fragment manager, so this only works inside
     * that activity.
     */
    private void showActivatorUpdateDialog() {
        ActivatorUpdateDialog dialog = new ActivatorUpdateDialog();
        Bundle bundle = new Bundle();
        bundle.putBoolean("has_connect_activator_key", true);
        bundle.putString("handle_type_key", "g3-a");
        dialog.setArguments(bundle);
        dialog.show(((MainActivity) getContext()).getSupportFragmentManager(), "ActivatorUpdateDialog");
    }

    /**
     * Names containing any listed substring go to the OTA screen, including BD3IN with hardware
     * version "02", which this first test catches. BD3NH uses "newp1" for hardware "01" and "p1"
     * otherwise. Other BD3IN devices use "oldtwobdn3" for "01" and "bdn3" otherwise. Any other
     * name does nothing.
     */
    private void openFirmwareUpdate() {
        if(!TextUtils.isEmpty(connectedDeviceName)) {
            if (connectedDeviceName.contains("W1")|| connectedDeviceName.contains("K1")
                    || connectedDeviceName.contains("E1") || connectedDeviceName.contains("EA")
                    || connectedDeviceName.contains("E2") || connectedDeviceName.contains("BETOP 2585N2S")
                    || connectedDeviceName.contains("G1") || connectedDeviceName.contains("H1")

                    || (connectedDeviceName.contains("BD3IN") && "02".equals(BleGattManager.getInstance().getHardwareVersion()))
                    || connectedDeviceName.contains("BTP-T1") || connectedDeviceName.contains("BD3S")
                    || connectedDeviceName.contains("BTP-H2") || connectedDeviceName.contains("BTP-G2")
                    || connectedDeviceName.contains("BTP-G3") || connectedDeviceName.contains("BAT3S")
                    || connectedDeviceName.contains("A1N2") || connectedDeviceName.contains("A1N3")
                    || connectedDeviceName.contains("2650NS")) {

                LoginNavigator.openHandleNamePage(getContext(),connectedDeviceName);
            } else if (connectedDeviceName.contains("BD3NH")) {
                if ("01".equals(BleGattManager.getInstance().getHardwareVersion())) {
                    getContext().startActivity(createHandlerIntent("newp1", FirmwareUpdateActivity.class));
                } else {
                    getContext().startActivity(createHandlerIntent("p1", FirmwareUpdateActivity.class));
                }

            } else if (connectedDeviceName.contains("BD3IN")) {
                if ("01".equals(BleGattManager.getInstance().getHardwareVersion())) {
                    getContext().startActivity(createHandlerIntent("oldtwobdn3", FirmwareUpdateActivity.class));
                } else {
                    getContext().startActivity(createHandlerIntent("bdn3", FirmwareUpdateActivity.class));
                }

            }
        }
    }

    /**
     * Builds the intent with the application context but carries only the "handlerType" extra.
     * Callers start it through the view's own context.
     */
    private Intent createHandlerIntent(String handlerType, Class activityClass) {
        Intent intent = new Intent(ZApplication.getAppContext(), activityClass);
        intent.putExtra("handlerType", handlerType);
        return intent;
    }

    /**
     * ConnectionUtils chooses between the newer handle check, opened with the application context,
     * and CheckHandlerActivity.
     */
    private void openCheckHandler() {
        if (ConnectionUtils.useNewHandleCheck()){
            LoginNavigator.openNotifyPage(ZApplication.getAppContext());
        }else{
            Intent intent = new Intent(getContext(), CheckHandlerActivity.class);
            getContext().startActivity(intent);
        }
    }

    /**
     * Refuses with a network toast until the handle type list has loaded and the network is
     * available. Any exception while opening is only logged.
     */
    private void openDeviceList() {
        try {
            if (AppState.handleInfoList == null || !NetworkMonitor.isNetworkAvailable()) {
                ToastUtils.show(ResUtils.getString(R.string.check_network));
                return;
            }

            Bundle bundle = new Bundle();
            LoginNavigator.openSubPageWithArgs(getContext(), 4100, bundle);
        } catch (Exception e) {
            LogUtils.error("" + e);
        }
    }

    /**
     * The listener always receives null rather than the clicked view.
     */
    private void onCloseClicked() {
        if (closeListener != null) {
            closeListener.onClose(null);
        }
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Device changes, BLE info changes and explicit refresh requests all rebuild the whole
     * connection section from AppState.
     */
    @Subscribe
    public void deviceChangeByOtto(DeviceChangeEvent event) {
        refreshConnectionUi();
    }

    @Subscribe
    public void injectStatusChangeByOtto(InjectStatusEvent event) {
        refreshMappingUi();
    }

    @Subscribe
    public void deviceInfoChangeByOtto(BleINFChangeEvent event) {
        refreshConnectionUi();
    }

    @Subscribe
    public void refreshDeviceUI(RefreshDeviceViewUIEvent event) {
        refreshConnectionUi();
    }

    @Subscribe
    public void refreshBatteryStats(BatteryEvent event) {
        updateBatteryView(event.getBattery());
    }

    /**
     * Status 0 clears the c2Device field and resets the icon to the plain fan. Any other status
     * checks the C2 firmware again after a 200 ms delay on the main looper. In both cases the
     * layout's visibility is then recomputed from the stored name.
     */
    @Subscribe
    public void refreshC2 (C2ConnStatusChangeEvent status){
        if(status.getStatus() == 0){
            c2Device = null;
            if (c2Image != null){
                c2Image.setBackground(getResources().getDrawable( R.mipmap.icon_fan));
            }

        }else{
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkC2Firmware();
                }
            },200);

        }
        updateC2Visibility();
    }

    /**
     * Registers with the bus on attach and unregisters on detach, so events posted during
     * construction or while detached are missed. The constructor's own refresh calls cover the
     * initial state.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        BusProvider.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        BusProvider.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Implemented by the host to remove or hide the panel once the close animation finishes.
     */
    public interface CloseListener {
        void onClose(View v);
    }
}
