/*
 * Builds the peripheral-management card for a home screen. It inflates a layout and shows either
 * the connected or last-connected device, or a disconnected panel with Bluetooth and location
 * prompts, and it routes taps to detail, connect, firmware-update, help and switch-device screens.
 * State flows from shared statics (the AppState connection name and address,
 * AppState.handleInfoList, and the BleGattManager version and light fields) and from stored
 * preferences into refreshDeviceInfo, which then calls updateHandleImage and findC2Handle to
 * resolve the catalog entries kept in currentHandle and c2Handle. Construction runs initViews and
 * then initData, whose network callbacks for the handle catalog, the banner and the C2 firmware
 * update the same widgets later. While the view is attached to a window it is registered on the
 * event bus, its subscriber methods re-run those refresh steps, and the Bluetooth state receiver
 * is paired with attach and detach in the same way.
 */
package com.dortabex.center.ui.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dortabex.center.R;
import com.dortabex.center.api.ApiClient;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.LinkDispatcher;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.BetopDeviceInfo;
import com.dortabex.center.bean.FirNumChangeEvent2;
import com.dortabex.center.bean.FirmwareBean;
import com.dortabex.center.bean.HandleInfo;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.bean.PageItemData;
import com.dortabex.center.bean.SecrowsBean;
import com.dortabex.center.bean.ThemeBean;
import com.dortabex.center.bean.UnifyBannerBean;
import com.dortabex.center.business.activate.FirmwareChecker;
import com.dortabex.center.business.activate.FirmwareManager;
import com.dortabex.center.business.activate.ThemeManager;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BatteryEvent;
import com.dortabex.center.business.otto.BleINFChangeEvent;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.C2ConnStatusChangeEvent;
import com.dortabex.center.business.otto.DeviceChangeEvent;
import com.dortabex.center.business.otto.DeviceCountChangeEvent;
import com.dortabex.center.business.otto.InjectStatusEvent;
import com.dortabex.center.business.otto.RefreshDeviceViewUIEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.common.util.ViewInjector;
import com.dortabex.center.ui.activity.FirmwareUpdateActivity;
import com.dortabex.center.ui.activity.HandleDetailsActivity;
import com.dortabex.center.ui.activity.OtherDeviceDetailsActivity;
import com.dortabex.center.ui.activity.PCHandleWebViewActivity;
import com.dortabex.center.ui.activity.WebViewActivity;
import com.dortabex.center.ui.adapter.BaseViewHolder;
import com.dortabex.center.ui.adapter2.BannerBinder;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.ui.gatt.BleGattManager;
import com.dortabex.center.ui.inject.SocketClient;
import com.dortabex.center.utils.DeviceModeHelper;
import com.dortabex.center.utils.DeviceNameUtils;
import com.dortabex.center.utils.DeviceTypeStore;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.PermissionRequester;
import com.dortabex.center.utils.ResUtils;
import com.dortabex.center.utils.ToastUtils;
import com.dortabex.center.utils.ScreenUtils;
import com.dortabex.center.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 外设管理
 */
public class DeviceManagerView extends FrameLayout implements View.OnClickListener {
    /**
     * Rows of the most recent banner response; set in loadBanner's success callback and read by
     * setupBanner, which runs right after it.
     */
    private List<UnifyBannerBean> bannerList;
    /**
     * True when ThemeManager reports theme type 0; refreshTheme recomputes it on each call and
     * then uses the bundled drawables instead of the downloaded theme images.
     */
    private boolean useDefaultTheme = false;//使用默认的主题

    // 切换外设
    private com.dortabex.center.ui.widget.dialog.PopupDialog deviceSelectDialog;
    private TextView deviceSelectName;
    private RecyclerView deviceRecyclerView;
    /**
     * Created on the first showDeviceSelectDialog call and reused afterwards; each later opening
     * only hands it the refilled deviceList through setData.
     */
    private com.dortabex.center.ui.adapter.BaseRecyclerAdapter2 deviceSelectAdapter;
    /**
     * Backing list for the switch dialog; it is cleared and refilled from the connected-device
     * list each time the dialog opens, so devices from an earlier opening are not carried over.
     */
    private List<BluetoothDevice> deviceList;

    /**
     * Row chosen in the switch dialog. showDeviceSelectDialog preselects the device whose address
     * equals AppState.connectedDeviceAddress, or null if none does; a row tap replaces it, and the
     * confirm button acts on it.
     */
    private BluetoothDevice selectedDevice;//选中的设备

    //连接外设
    private LinearLayout connectLinear;
    private ImageView titleImage;//标题
    private TextView handleName;//设备名称
    private TextView handlePower;//在线状态/电量
    private ImageView handleIcon;//手柄icon
    private TextView handleUnunitedText;//未连接状态
    private TextView versionText;//版本号
    private LinearLayout versionLinear;//版本号
    private TextView toConnectText;//去连接按钮
    private ImageView upgradeImage;//升级按钮
    private LinearLayout otherLinear;//其他外设 没有标题
    private TextView otherBigText;//其他外设（大图）
    private TextView otherSingleText;//其他外设（小图）
    //未连接
    private LinearLayout disconnectLinear;
    private TextView openBlueText;//开启蓝牙开关
    private TextView accreditLocationText;//授权定位
    private TextView addDeviceText;//添加外设
    //小风扇
    private LinearLayout fanLayout;
    private ImageView fanIcon;
    private TextView fanText;
    //新增
    private LinearLayout addLayout;
    private ImageView addIcon;
    private TextView addText;
    //切换外设按钮
    private LinearLayout switchLayout;
    //头部广告条
    private BannerView bannerView;
    //监听蓝牙状态变化
    private BluetoothStateReceiver stateReceiver;

    public DeviceManagerView(Context context) {
        this(context, null);
    }

    public DeviceManagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so every instance inflates its views before initData
     * starts the network requests whose callbacks write into those views.
     */
    public DeviceManagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initData();
    }

    private void initViews() {
        // Inflates with this view as the parent and attaches the result, so every later findView
        // on this view resolves inside the inflated layout.
        LayoutInflater.from(getContext()).inflate(R.layout.device_manager_view, this);

        connectLinear = (LinearLayout) ViewInjector.findView(this, R.id.device_mgr_connect_linear);
        disconnectLinear = (LinearLayout) ViewInjector.findView(this, R.id.device_mgr_disconnect_linear);
        // The ids looked up with this as a third argument are the same ids that onClick branches
        // on; lookups without it are widgets that are only updated.
        fanLayout = (LinearLayout) ViewInjector.findView(this, R.id.device_manager_fan, this);
        addLayout = (LinearLayout) ViewInjector.findView(this, R.id.device_manager_add, this);
        addIcon = (ImageView) ViewInjector.findView(this, R.id.icon_device_manager_add);
        addText = (TextView) ViewInjector.findView(this, R.id.device_manager_add_textview);
        switchLayout = (LinearLayout) ViewInjector.findView(this, R.id.device_manager_switch, this);
        fanIcon = (ImageView) ViewInjector.findView(this, R.id.device_manager_fan_img);
        fanText = (TextView) ViewInjector.findView(this, R.id.device_manager_fan_textview);
        handleName = (TextView) ViewInjector.findView(this, R.id.device_mgr_handle_name);
        handlePower = (TextView) ViewInjector.findView(this, R.id.device_mgr_handle_power);
        handleIcon = (ImageView) ViewInjector.findView(this, R.id.device_mgr_handle_icon, this);
        handleUnunitedText = (TextView) ViewInjector.findView(this, R.id.device_mgr_handle_ununited);
        versionText = (TextView) ViewInjector.findView(this, R.id.device_mgr_version_text);
        versionLinear = (LinearLayout) ViewInjector.findView(this, R.id.device_mgr_version_linear);
        toConnectText = (TextView) ViewInjector.findView(this, R.id.device_mgr_to_connect, this);
        upgradeImage = (ImageView) ViewInjector.findView(this, R.id.device_mgr_upgrade_img, this);
        otherLinear = (LinearLayout) ViewInjector.findView(this, R.id.device_mgr_other_linear);
        otherBigText = (TextView) ViewInjector.findView(this, R.id.device_mgr_other_big, this);
        otherSingleText = (TextView) ViewInjector.findView(this, R.id.device_mgr_other_single, this);
        // The hint view is not stored; it is looked up only so that taps on it reach the
        // device_mgr_other_hint branch of onClick.
        ViewInjector.findView(this, R.id.device_mgr_other_hint, this);
        openBlueText = (TextView) ViewInjector.findView(this, R.id.device_mgr_open_blue, this);
        accreditLocationText = (TextView) ViewInjector.findView(this, R.id.device_mgr_accredit_location, this);
        addDeviceText = (TextView) ViewInjector.findView(this, R.id.device_mgr_add_device, this);
        ViewInjector.findView(this, R.id.device_mgr_cyclopedia, this);//百科
        ViewInjector.findView(this, R.id.device_mgr_opinion, this);//意见建议
        ViewInjector.findView(this, R.id.device_mgr_service,  this);//在线客服
        bannerView = (BannerView) ViewInjector.findView(this, R.id.device_manager_banner_view);

        //创建切换外设弹窗
        View customView = View.inflate(getContext(), R.layout.device_manager_select, null);
        // The cast requires the view to be created with an Activity as its context, and any other
        // Context throws ClassCastException during construction. The same cast recurs wherever the
        // view starts activities for results or anchors the dialog.
        deviceSelectDialog = new com.dortabex.center.ui.widget.dialog.PopupDialog((Activity) getContext(), customView);
        deviceRecyclerView = (RecyclerView) ViewInjector.findView(customView, R.id.device_select_recycler_view);
        deviceSelectName = (TextView) ViewInjector.findView(customView, R.id.device_select_name);
        ViewInjector.findView(customView, R.id.device_select_close, this);
        ViewInjector.findView(customView, R.id.device_select_confirm, this);

        titleImage = (ImageView) ViewInjector.findView(this, R.id.titleImage);

        // Must exist before refreshDeviceInfo or the dialog runs; showDeviceSelectDialog clears
        // and refills this same instance rather than replacing it.
        deviceList = new ArrayList<>();

        // Theme and fan state are set before device info, because updateFanLayout may seed a last
        // device and redraw. The receiver is registered from here, released on detach and
        // registered again on attach.
        refreshTheme();//主题
        updateFanLayout();//小风扇
        refreshDeviceInfo();//设备信息
        registerBluetoothReceiver();//注册蓝牙
    }

    /**
     * Public so that the host can re-apply the theme after a change. Glide loads into
     * SimpleTargets, so each drawable appears only when its load completes, after this method has
     * returned.
     */
    public void refreshTheme() {
        // Example: theme type 0 selects the bundled card background, fan, add and title images
        // with color_252525 text; any other value reads the current theme's peripheral config.
        useDefaultTheme = ThemeManager.getInstance().getThemeType() == 0;
        if (connectLinear != null) {
            if (useDefaultTheme) {
                connectLinear.setBackground(getContext().getResources().getDrawable(R.mipmap.device_manager_card_bg));
                Glide.with(getContext()).load(R.mipmap.device_manager_fan).into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                        fanIcon.setImageDrawable(resource);
                    }
                });
                Glide.with(getContext()).load(R.mipmap.device_manager_add).into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                        addIcon.setBackground(resource);
                    }
                });
                Glide.with(getContext()).load(R.mipmap.device_manager_my_icon).into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                        titleImage.setBackground(resource);
                    }
                });
                addText.setTextColor(getContext().getResources().getColor(R.color.color_252525));
                fanText.setTextColor(getContext().getResources().getColor(R.color.color_252525));
            } else {
                // With a non-default theme type but no current theme, the method returns without
                // touching any widget, so the previous background, icons and text colors stay in
                // place.
                if (ThemeManager.getInstance().getCurrentTheme() == null) {
                    return;
                }
                ThemeBean.PeripheralConfig peripheralConfig = ThemeManager.getInstance().getCurrentTheme().getPeripheralConfig();
                Glide.with(getContext()).load(peripheralConfig.getBgImage()).into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                        connectLinear.setBackground(resource);
                    }
                });
                Glide.with(getContext()).load(peripheralConfig.getRadiatorIcon()).into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                        fanIcon.setImageDrawable(resource);
                    }
                });
                Glide.with(getContext()).load(peripheralConfig.getNewAddIcon()).into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                        addIcon.setBackground(resource);
                    }
                });
                Glide.with(getContext()).load(peripheralConfig.getTitleImage()).into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                    @Override
                    public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> transition) {
                        titleImage.setBackground(resource);
                    }
                });
                // getFontColor must be a string that Color.parseColor accepts, such as a #RRGGBB
                // value; the parsed color is applied to both the add label and the fan label.
                int color = Color.parseColor(peripheralConfig.getFontColor());
                addText.setTextColor(color);
                fanText.setTextColor(color);
            }
        }
    }

    /**
     * Starts three independent requests: the handle catalog, which later fills
     * AppState.handleInfoList and re-resolves the images; the header banner; and the C2 firmware
     * check for the fan icon.
     */
    private void initData() {
        getHandleTypeList();
        loadBanner();
        checkC2FirmwareVersion();
    }

    //根据安卓版本和权限设置不同展示UI
    public void refreshSwitchVisibility() {
        // The Bluetooth and location prompts are re-evaluated first, so one call refreshes both
        // the disconnected panel's prompts and the switch button.
        refreshPermissionViews();
        List<BluetoothDevice> list = com.dortabex.center.utils.ConnectionUtils.getConnectedDevices();
        // The switch button appears only when at least two connected devices are reported; with
        // one device, none, or a null list it is hidden. Example: two controllers connected give
        // VISIBLE.
        if (list != null && list.size() >= 2) {
            switchLayout.setVisibility(VISIBLE);
        } else {
            switchLayout.setVisibility(GONE);
        }
    }

    /**
     * A single listener serves the card, the disconnected panel and the switch dialog's close and
     * confirm buttons; it branches on the clicked view's id, and an id not listed here falls
     * through with no action.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.device_mgr_accredit_location || id == R.id.device_mgr_open_blue) {// 授权定位、开启蓝牙
            if (id == R.id.device_mgr_accredit_location) {
                // On API 29 and above with the location switch off, the settings dialog is offered
                // first; the runtime permission request is reached only once location is on, or on
                // older releases. If location is on and the permission is already granted, the tap
                // does nothing.
                if (Build.VERSION.SDK_INT >= 29 && !ScreenUtils.isLocationEnabled(getContext())) {//手机是否打开GPS（定位）开关
                    showLocationDialog();
                } else {//手机打开GPS开关
                    if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {// 申请定位权限
                        requestLocationPermission();
                    }
                }
            } else if (id == R.id.device_mgr_open_blue) {//请求打开蓝牙功能
                // The result of the enable request goes to the hosting Activity's onActivityResult
                // with request code 0x1010, and this view does not read it; the panel updates when
                // the state receiver sees the adapter change.
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                ((Activity) getContext()).startActivityForResult(intent, 0x1010);
            }
        } else if (id == R.id.device_manager_add || id == R.id.device_mgr_add_device) {//添加外设、新增按钮
            // The small add tile and the add button in the disconnected panel both go through
            // openAddDevice.
            openAddDevice();
        } else if (id == R.id.device_manager_switch) {//切换设备
            showDeviceSelectDialog();
        } else if (id == R.id.device_select_close) {//切换外设关闭按钮
            deviceSelectDialog.hide();
        } else if (id == R.id.device_select_confirm) {//切换外设确认按钮
            // With no selection, or when no device info is found for the selection, nothing is
            // switched, but the dialog is still hidden below.
            if (selectedDevice != null) {
                BetopDeviceInfo info = com.dortabex.center.utils.ConnectionUtils.getDeviceInfo(selectedDevice);
                if (info != null) {
                    DeviceModeHelper.switchDevice(info, getContext());
                }
            }
            deviceSelectDialog.hide();
        } else if (id == R.id.device_manager_fan) {//风扇
            // c2Handle stays null until the handle catalog has loaded with an entry whose
            // identification contains C2; until then the extra is put as null.
            Intent intent = new Intent(getContext(), OtherDeviceDetailsActivity.class);
            intent.putExtra("secrows", c2Handle);
            getContext().startActivity(intent);
        } else if (id == R.id.device_mgr_handle_icon) {//手柄图标、跳转到手柄详情
            // The detail screens open only when either the live name or lastConnectDevice passes
            // isBetopDevice; for other peripherals an icon tap does nothing here.
            if (com.dortabex.center.utils.ConnectionUtils.isBetopDevice(currentDeviceName) || com.dortabex.center.utils.ConnectionUtils.isBetopDevice(lastConnectDevice)) {
                // The PC-capable variant goes to a web view screen without firmware data. The
                // other variant also receives firmwareInfo, the latest bean stored by
                // updateUpgradeView, which may be null.
                if (com.dortabex.center.utils.ConnectionUtils.isPcDevice(currentDeviceName) || com.dortabex.center.utils.ConnectionUtils.isPcDevice(lastConnectDevice)) {
                    Intent intent = new Intent(getContext(), PCHandleWebViewActivity.class);
                    intent.putExtra("secrows", currentHandle);
                    intent.putExtra("battery", battery);
                    getContext().startActivity(intent);
                } else {
                    Intent intent = new Intent(getContext(), HandleDetailsActivity.class);
                    intent.putExtra("battery", battery);
                    intent.putExtra("secrows", currentHandle);
                    intent.putExtra("firmwareBean", firmwareInfo);
                    getContext().startActivity(intent);
                }
            }
        } else if (id == R.id.device_mgr_to_connect) {//去连接按钮
            // currentHandle is filled by updateHandleImage, which falls back to lastConnectDevice
            // when nothing is connected, so the connect page can show the remembered controller's
            // catalog data. If no catalog entry matched, the tap does nothing.
            if (currentHandle != null) {
                Bundle bundle = new Bundle();
                bundle.putString("id", currentHandle.getId());
                bundle.putString("name", "acme");
                bundle.putBoolean("isFinish", false);
                bundle.putString("typeName", currentHandle.getHandleName());
                bundle.putString("identification", currentHandle.getIdentification());
                bundle.putString("instructions", currentHandle.getStartupInstructions());
                bundle.putString("pic", currentHandle.getPic());
                bundle.putBoolean("firstConnect", false);
                LogUtils.info(getClass().getSimpleName() + "   id=" + currentHandle.getId() + " , typeName=" + currentHandle.getHandleName());
                // The page code 0x1004 equals the decimal 4100 that openAddDevice passes, so both
                // calls open the same sub-page; here the bundle carries the remembered handle's
                // catalog fields with firstConnect set to false.
                LoginNavigator.openSubPageWithArgs(getContext(), 0x1004, bundle);
            }
        } else if (id == R.id.device_mgr_upgrade_img) {//升级
            openFirmwareUpdate();
        } else if (id == R.id.device_mgr_other_big) {//其他外设（大图）
            switchOtherMode(false);
        } else if (id == R.id.device_mgr_other_single) {//其他外设（小图）
            switchOtherMode(true);
        } else if (id == R.id.device_mgr_other_hint) {//其他外设提示
            new com.dortabex.center.ui.widget.dialog.AlertDialogBuilder(getContext())
                    .setTitle("切换映射功能")
                    .setMessage("非Acme外设需激活映射后使用，映射功能会根据以下选项变化")
                    .setCancelText(null)
                    .setConfirmText("我知道了")
                    .show();
        } else if (id == R.id.device_mgr_opinion) {//意见建议
            // Login is judged only by a non-empty decoded account name in preferences; otherwise a
            // toast is shown and the home page is opened for a result with request code 8209.
            if (!TextUtils.isEmpty(StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", "")))) {//已登录
                LoginNavigator.openSubPage(getContext(), 0x1038);
            } else {//未登录
                ToastUtils.show(R.string.please_login);
                LoginNavigator.openHomePageForResult((Activity) getContext(), 8209);
            }
        } else if (id == R.id.device_mgr_service) {//在线客服
            Uri uri = Uri.parse(UrlConfig.chatbotUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            PackageManager manager = getContext().getPackageManager();
            // queryIntentActivities lists the activities able to handle the VIEW intent. An empty
            // list means there is no browser, so a toast is shown instead of starting an activity
            // that would throw ActivityNotFoundException.
            List list = manager.queryIntentActivities(intent, 0);
            boolean isIntentSafe = list.size() > 0;
            if (isIntentSafe) {
                getContext().startActivity(intent);
            } else {
                ToastUtils.show("请安装浏览器");
            }
        } else if (id == R.id.device_mgr_cyclopedia) {//跳转到百科
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra("url", UrlConfig.faqUrl);
            intent.putExtra("barTitle", getResources().getString(R.string.index_direction));
            intent.putExtra("showTitleBar", true);
            getContext().startActivity(intent);
        }
    }

    //刷新设备信息
    private String currentDeviceName;
    /**
     * Catalog entry matched for the connected or last-connected controller. It is reset to null at
     * the start of each updateHandleImage pass for controller names and then passed to the detail
     * and connect screens.
     */
    private SecrowsBean currentHandle;
    /**
     * Last level received through BatteryEvent and forwarded to the detail screens; it stays 0
     * until the first event arrives.
     */
    private int battery;
    /**
     * Latest firmware bean passed to updateUpgradeView, including null when there is no key or no
     * data; it is shared with the handle-detail screen.
     */
    private FirmwareBean firmwareInfo;//最新的固件信息
    /**
     * Name used when nothing is connected. refreshDeviceInfo sets it to the stored
     * last_connect_device or to the live name, updateFanLayout may seed it, and updateHandleImage
     * and onClick read it.
     */
    private String lastConnectDevice;

    /**
     * Rebuilds the card from AppState.connectedDeviceName and preferences in three cases: nothing
     * remembered (the disconnected panel), a device remembered but not connected (the card with a
     * connect button), or a device connected. It ends by re-resolving the handle image and the C2
     * entry, and several bus events re-run it.
     */
    private void refreshDeviceInfo() {
        currentDeviceName = AppState.connectedDeviceName;
        // The upgrade and power labels start hidden on each refresh. updateUpgradeView and
        // updateBattery show them again once firmware data or a battery level is available, so
        // values from a previous device are not left on screen.
        upgradeImage.setVisibility(GONE);
        handlePower.setVisibility(GONE);//默认隐藏
        // 本地记住已连接设备
        if (TextUtils.isEmpty(currentDeviceName)) {
            // A remembered controller name is kept after disconnecting; in this class it is
            // written only for connected names that pass isBetopDevice, or seeded by
            // updateFanLayout.
            String localName = PreferenceHelper.getInstance().getString("last_connect_device", "");
            lastConnectDevice = localName;
            if (TextUtils.isEmpty(localName)) {// 已断开连接
                connectLinear.setVisibility(GONE);//连接的布局
                disconnectLinear.setVisibility(VISIBLE);//断开连接的布局
            } else {// 获得最后连接
                // In this state only the display name, the not-connected text and the connect
                // button show, with no version, power or other-mode controls.
                String tempDeviceName = DeviceNameUtils.getDisplayName(localName);
                connectLinear.setVisibility(VISIBLE);//连接的布局
                disconnectLinear.setVisibility(GONE);//断开连接的布局
                handleName.setText(tempDeviceName);
                handleUnunitedText.setVisibility(VISIBLE);
                versionLinear.setVisibility(GONE);
                toConnectText.setVisibility(VISIBLE);
                otherLinear.setVisibility(GONE);
            }
        } else {//已经连接的本地设备
            // While a device is connected, lastConnectDevice tracks the live name, so
            // updateHandleImage and onClick see the same value in either state.
            lastConnectDevice = currentDeviceName;
            connectLinear.setVisibility(VISIBLE);//连接的布局
            disconnectLinear.setVisibility(GONE);//断开连接的布局
            // Names that pass isBetopDevice are treated as controllers with version and firmware
            // info; anything else falls to the other-peripheral branch with the mapping mode
            // toggles.
            if (com.dortabex.center.utils.ConnectionUtils.isBetopDevice(currentDeviceName)) {
                // Only controller names are persisted, so a later disconnect shows the last
                // controller and not the last other peripheral.
                PreferenceHelper.getInstance().putString("last_connect_device", lastConnectDevice);
                String tempDeviceName = DeviceNameUtils.getDisplayName(currentDeviceName);
                handleName.setText(tempDeviceName);
                handleUnunitedText.setVisibility(GONE);
                //根据游戏手柄设置电量显示
                if (currentDeviceName.contains("E1")
                        || currentDeviceName.contains("EA")
                        || currentDeviceName.contains("E2")) {
                    handlePower.setVisibility(GONE);
                }
                this.versionLinear.setVisibility(VISIBLE);
                toConnectText.setVisibility(GONE);
                otherLinear.setVisibility(GONE);

                // For a T6 name when supportsT6Version is false, both the power label and the
                // version row are hidden, overriding the visibility set just above.
                if (currentDeviceName.contains("T6") && !com.dortabex.center.utils.ConnectionUtils.supportsT6Version()) {
                    handlePower.setVisibility(GONE);
                    versionLinear.setVisibility(GONE);
                }
                //显示固件版本号
                String major = BleGattManager.majorVersion;
                // The version strings from BleGattManager are hexadecimal, and each is parsed with
                // radix 16 before display. Example: major "0A" with minor "03" shows 10.3; major
                // "0A" with an empty minor shows 10.0, or BleGattManager.versionName for a
                // PC-capable name.
                String minor = BleGattManager.minorVersion;
                if (TextUtils.isEmpty(major)) {
                    // With no major version yet, a name containing 2585N2 but not 2585N2S shows
                    // 1.0, and any other name shows the unknown label.
                    if (currentDeviceName.contains("2585N2") && !currentDeviceName.contains("2585N2S")) {
                        versionText.setText(getResources().getString(R.string.cur_firmware_version, "1.0"));
                    } else {
                        versionText.setText(getResources().getString(R.string.cur_firmware_version, "未知"));
                    }
                } else if (TextUtils.isEmpty(minor)) {
                    if (com.dortabex.center.utils.ConnectionUtils.isPcDevice(currentDeviceName)) {
                        versionText.setText(getResources().getString(R.string.cur_firmware_version, BleGattManager.versionName));
                    } else {
                        versionText.setText(getResources().getString(R.string.cur_firmware_version, Integer.parseInt(major, 16) + ".0"));
                    }
                } else {
                    versionText.setText(getResources().getString(R.string.cur_firmware_version, Integer.parseInt(major, 16) + "." + Integer.parseInt(minor, 16)));
                }
                //主动刷新手柄电量
                BleGattManager.getInstance().requestBattery();
                // Battery is requested from the controller before the firmware check. The level
                // comes back asynchronously through BatteryEvent to updateBattery, and the
                // firmware result arrives through updateUpgradeView.
                loadFirmwareInfo();
            } else {// 外设
                // For a non-controller peripheral the raw device name is shown, and the power
                // label is reused as a green connected badge rather than a battery level.
                handleName.setText(currentDeviceName);
                handleUnunitedText.setVisibility(GONE);
                handlePower.setVisibility(VISIBLE);
                handlePower.setBackgroundResource(R.drawable.bg_device_manager_power);
                handlePower.setTextColor(getResources().getColor(R.color.color_00C268));
                handlePower.setText(getResources().getString(R.string.device_manager_united));
                this.versionLinear.setVisibility(GONE);
                toConnectText.setVisibility(GONE);
                otherLinear.setVisibility(VISIBLE);
                // This restores the mode stored for this peripheral name. An unknown name gets the
                // big-image mode, and the one-second guard is bypassed here.
                long savedClickTime = lastClickTime;
                lastClickTime = 0;
                switchOtherMode(DeviceTypeStore.getType(currentDeviceName) == 3);
                lastClickTime = savedClickTime;
            }
        }
        //更新图片
        updateHandleImage();
        //C2风扇
        findC2Handle();
    }

    //注册蓝牙状态监听
    private void registerBluetoothReceiver() {
        // The null check keeps the constructor's call and a later onAttachedToWindow from
        // registering a second receiver while the first is still held.
        if (stateReceiver == null) {
            stateReceiver = new BluetoothStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
            filter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");
            // Registration uses the view's context, so the unregister call has to go through the
            // same context; the receiver is kept in stateReceiver so that it can be released.
            if (getContext() != null) {
                getContext().registerReceiver(stateReceiver, filter);
            }
        }
    }

    /**
     * Clearing stateReceiver lets registerBluetoothReceiver create and register a fresh receiver
     * on the next attach.
     */
    private void unregisterBluetoothReceiver() {
        if (stateReceiver != null) {
            if (getContext() != null) {
                getContext().unregisterReceiver(stateReceiver);
            }
            stateReceiver = null;
        }
    }

    /**
     * Each broadcast that matches the filter, whatever the new Bluetooth state is, simply
     * re-evaluates the Bluetooth and location prompts.
     */
    public class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshPermissionViews();//刷新蓝牙开关和定位开启or取消
        }
    }

    /**
     * 更新蓝牙开关和定位开启or取消
     */
    private void refreshPermissionViews() {
        //蓝牙
        if (!com.dortabex.center.business.bluetooth.BluetoothSwitchManager.getInstance().isEnabled()) {
            // The open-Bluetooth prompt is shown exactly when BluetoothSwitchManager reports the
            // adapter as disabled.
            openBlueText.setVisibility(VISIBLE);
        } else {
            openBlueText.setVisibility(GONE);
        }
        //定位
        if (Build.VERSION.SDK_INT >= 29 && !ScreenUtils.isLocationEnabled(getContext())) {//Android10
            // Location counts as needed on API 29 and above when the location switch is off, or on
            // any release when the coarse location permission is missing, and the prompt hides
            // only when neither applies. Example: API 28 with the permission granted hides it even
            // if the switch is off.
            accreditLocationText.setVisibility(VISIBLE);//需要开启定位
        } else if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            accreditLocationText.setVisibility(VISIBLE);//需要开启定位
        } else {
            accreditLocationText.setVisibility(GONE);
        }
    }

    //Android 10 弹框提示
    private void showLocationDialog() {
        // The dialog cannot be cancelled and has two exits. Settings opens the system location
        // screen for a result with request code 0x1011, while cancel only dismisses it and shows a
        // toast saying Bluetooth devices cannot be searched.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(ResUtils.getString(R.string.apply_permission))
                .setMessage(ResUtils.getString(R.string.location_tips))
                .setPositiveButton(ResUtils.getString(R.string.go_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        ((Activity) getContext()).startActivityForResult(intent, 0x1011);
                    }
                })
                .setNegativeButton(ResUtils.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ToastUtils.show("无法搜索蓝牙设备");
                    }
                });
        builder.setCancelable(false);
        builder.show();
    }

    //请求获取权限
    private void requestLocationPermission() {
        // Asks only for ACCESS_COARSE_LOCATION, with request code 103, through
        // PermissionRequester, which needs the hosting Activity.
        PermissionRequester.PermissionItem[] requestInfos = new PermissionRequester.PermissionItem[]{
                new PermissionRequester.PermissionItem(ResUtils.getString(R.string.location_permission), Manifest.permission.ACCESS_COARSE_LOCATION, ResUtils.getString(R.string.location_permission_explain2), 103, false, true, true)
        };
        PermissionRequester requester = new PermissionRequester((Activity) getContext(), requestInfos);
        requester.request();
    }

    private void openAddDevice() {
        try {
            // The add page opens only when the handle catalog has loaded (AppState.handleInfoList
            // is not null) and the network is available; otherwise the check-network toast is
            // shown. Any exception is logged and swallowed.
            if (AppState.handleInfoList != null && com.dortabex.center.business.network.NetworkMonitor.isNetworkAvailable()) {
                Bundle bundle = new Bundle();
                LoginNavigator.openSubPageWithArgs(getContext(), 4100, bundle);
            } else {
                ToastUtils.show(ResUtils.getString(R.string.check_network));
            }
        } catch (Exception e) {
            LogUtils.error("" + e);
        }
    }

    // 防止快速点击
    private long lastClickTime = 0;

    /**
     * isSmall true stores mode 3 for the connected name and false stores mode 1. DeviceModeHelper
     * receives the same number, then the mode is applied and the socket client is notified.
     * refreshDeviceInfo reads the stored value back on the next refresh.
     */
    private void switchOtherMode(boolean isSmall) {
        long time = System.currentTimeMillis();
        // This is a one-second guard against repeated clicks. refreshDeviceInfo clears it for its
        // own call, so a refresh always applies the stored mode. lastClickTime starts at 0, so the
        // first call always passes.
        if (time - lastClickTime < 1000) {
            return;
        }
        // The time is recorded only for accepted calls, so a burst of taps is measured from the
        // last accepted one. Example: a tap at 5000 ms passes, one at 5600 is dropped because 600
        // < 1000, and one at 6100 passes because 1100 ≥ 1000.
        lastClickTime = time;

        // The chosen label gets the dark text and white pill and the other label goes grey. The
        // icon switches to device_manager_other_handle_s for small mode and to
        // device_manager_other_handle_d otherwise.
        if (isSmall) {
            otherSingleText.setTextColor(getResources().getColor(R.color.color_252525));
            otherSingleText.setBackgroundResource(R.drawable.bg_soild_ffffff_r64);
            otherBigText.setTextColor(getResources().getColor(R.color.color_999999));
            otherBigText.setBackgroundResource(R.drawable.bg_f0f0f0_r60);
            handleIcon.setImageResource(R.mipmap.device_manager_other_handle_s);
            // The mode is keyed by AppState.connectedDeviceName, while refreshDeviceInfo looks it
            // up by currentDeviceName; during a refresh both hold the live name.
            DeviceTypeStore.saveType(AppState.connectedDeviceName, 3);
            DeviceModeHelper.setMode(3);

        } else {
            otherBigText.setTextColor(getResources().getColor(R.color.color_252525));
            otherBigText.setBackgroundResource(R.drawable.bg_soild_ffffff_r64);
            otherSingleText.setTextColor(getResources().getColor(R.color.color_999999));
            otherSingleText.setBackgroundResource(R.drawable.bg_f0f0f0_r60);
            handleIcon.setImageResource(R.mipmap.device_manager_other_handle_d);
            DeviceTypeStore.saveType(AppState.connectedDeviceName, 1);
            DeviceModeHelper.setMode(1);
        }
        // applyMode and the socket notification run after every accepted toggle, including the one
        // refreshDeviceInfo makes when restoring a saved mode.
        DeviceModeHelper.applyMode();
        SocketClient.getInstance().notifyJavaDeviceConnected();
    }

    /**
     * Opens the switch dialog with every connected device, and its header shows the current
     * display name. The list is rebuilt first and the adapter is created once; then the data is
     * set, the dialog is shown, and a one-shot layout listener caps the list height.
     */
    private void showDeviceSelectDialog() {
        deviceSelectName.setText("当前外设：" + DeviceNameUtils.getDisplayName(currentDeviceName));
        // Reset before the loop, so if no listed device matches the connected address, confirm
        // does nothing.
        selectedDevice = null;
        deviceList.clear();
        List<BluetoothDevice> list = com.dortabex.center.utils.ConnectionUtils.getConnectedDevices();
        if (list != null) {
            for (BluetoothDevice device : list) {
                deviceList.add(device);
                // A device with an empty address is never preselected, and when several match the
                // address, the last one listed wins.
                if (!TextUtils.isEmpty(device.getAddress()) && device.getAddress().equals(AppState.connectedDeviceAddress)) {
                    selectedDevice = device;
                }
            }
        }
        // The item decoration is added inside this block, so it is added only once; adding it on
        // every opening would stack dividers.
        if (deviceSelectAdapter == null) {
            deviceSelectAdapter = new com.dortabex.center.ui.adapter.BaseRecyclerAdapter2<BluetoothDevice>(getContext(), R.layout.item_device_select, deviceList) {
                @Override
                protected void convert(BaseViewHolder holder, @SuppressLint("RecyclerView") final BluetoothDevice device, int position) {
                    // Each row resolves a catalog entry by name. Controllers with a match show
                    // their catalog name and a round picture, and others show the raw Bluetooth
                    // name with a generic icon.
                    ImageView selectImg = holder.getImageView(R.id.item_device_select_img);
                    ImageView iconImg = holder.getImageView(R.id.item_device_select_icon);
                    SecrowsBean info = findSecrowsByName(device.getName());
                    if (info != null) {
                        holder.setText(R.id.item_device_select_name, info.getHandleName());
                        ImageLoader.loadRound(iconImg, info.getPic(), 20);
                    } else {
                        holder.setText(R.id.item_device_select_name, device.getName());
                        iconImg.setImageResource(R.mipmap.other_device);
                    }
                    // Selection is compared by reference; selectedDevice is taken from this same
                    // fill of deviceList, so the check holds within one opening.
                    selectImg.setSelected(device == selectedDevice);
                    holder.setOnClickListener(R.id.item_device_select_root, new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A row tap only records the choice and redraws all rows to move the
                            // selected state; the switch waits for the confirm button.
                            selectedDevice = device;
                            deviceSelectAdapter.notifyDataSetChanged();
                        }
                    });
                }
            };
            LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
            deviceRecyclerView.setLayoutManager(manager);
            deviceRecyclerView.addItemDecoration(new com.luck.picture.lib.c.b(getContext(), LinearLayoutManager.HORIZONTAL, getResources().getDimensionPixelSize(R.dimen.px1), getResources().getColor(R.color.color_E5E5E5)));
            deviceRecyclerView.setAdapter(deviceSelectAdapter);
        }
        deviceSelectAdapter.setData(deviceList);
        // The dialog is anchored to the Activity's decor view, which again requires an Activity
        // context.
        deviceSelectDialog.showAt(((Activity) getContext()).getWindow().getDecorView());
        deviceRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed on its first call, so the height is set once per
                // opening; otherwise every later layout pass would reset the params and request
                // another layout.
                deviceRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // computeVerticalScrollRange gives the full content height of the rows. Example:
                // if the cap resolves to 720 px, content of 900 px fixes the height at 720 and the
                // list scrolls, while 400 px leaves WRAP_CONTENT.
                int height = deviceRecyclerView.computeVerticalScrollRange();
                //最大高度720
                int maxHeight = getResources().getDimensionPixelSize(R.dimen.px720);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) deviceRecyclerView.getLayoutParams();
                if (height > maxHeight) {
                    params.height = maxHeight;
                } else {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                deviceRecyclerView.setLayoutParams(params);
            }
        });
    }

    /**
     * 获取手柄类型列表信息
     */
    private void getHandleTypeList() {
        // Requests the handle catalog with the common parameters, cache-first with a 600000 ms
        // (ten-minute) cache, and uses the cache key as the request tag too.
        RequestParamsBuilder paramsBuilder = new RequestParamsBuilder()
                .addCommonParams().build();
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "handleListByType", paramsBuilder);
        RequestBuilder builder = new RequestBuilder()
                .setCacheKey(RequestUrlBuilder.buildCacheKey("handleListByType", ""))
                .setUseCache(true)
                .setCacheFirst(true)
                .setTag(RequestUrlBuilder.buildCacheKey("handleListByType", ""))
                .setCacheTime(600000);
        builder.setUrl(url).build().execute(new ResponseCallback<PageItem<HandleInfo>>() {
            @Override
            public void onSuccess(PageItem<HandleInfo> pageItem, boolean isFormLocal) {
                // The catalog is stored in shared AppState, where openAddDevice and the switch
                // dialog read it. The image and the C2 entry are re-resolved now because
                // refreshDeviceInfo may have run before the catalog arrived.
                AppState.handleInfoList = pageItem.getData().getRows();
                updateHandleImage();
                findC2Handle();
            }

            @Override
            public void onResponse(String content, int errorCode) {
                super.onResponse(content, errorCode);
                LogUtils.debug("onResponse-log " + StringUtils.decode(content));
            }

            @Override
            public void onFailure(PageItem<HandleInfo> pageItem) {
                // On failure only the server message is toasted, and AppState.handleInfoList keeps
                // its previous value.
                ToastUtils.show(pageItem.getMsg());
            }
        });
    }

    /**
     * Resolves the icon for the connected name, or for lastConnectDevice when nothing is
     * connected. For controller names it scans the children of every catalog group for an
     * identification contained in the name. Names that fail isBetopDevice leave handleIcon and
     * currentHandle untouched, so the icon set by switchOtherMode stays.
     */
    private void updateHandleImage() {
        String deviceName = AppState.connectedDeviceName;
        if (TextUtils.isEmpty(deviceName) && !TextUtils.isEmpty(lastConnectDevice)) {//未连接
            deviceName = lastConnectDevice;
        }
        Log.d("DeviceView3###", "" + deviceName);
        if (com.dortabex.center.utils.ConnectionUtils.isBetopDevice(deviceName)) {//手柄
            // Cleared first, so a controller with no catalog match does not keep the previous
            // device's entry.
            currentHandle = null;
            if (!TextUtils.isEmpty(deviceName) && AppState.handleInfoList != null) {
                for (int i = 0; i < AppState.handleInfoList.size(); i++) {
                    HandleInfo info = AppState.handleInfoList.get(i);
                    if (info == null) {
                        continue;
                    }
                    List<SecrowsBean> secrowsBeans = info.getChildrenList();
                    if (secrowsBeans == null) {
                        continue;
                    }
                    for (SecrowsBean secrows : secrowsBeans) {
                        String identification = secrows.getIdentification();
                        if (TextUtils.isEmpty(identification)) {
                            continue;
                        }
                        // Matching is by substring: a name "ABC-T6 Pro" matches the identification
                        // "T6". Without light effects the first match sets the icon and returns.
                        // With light effects the scan goes on, so currentHandle ends as the last
                        // match and the icon comes from the light type below.
                        if (deviceName.contains(identification)) {
                            currentHandle = secrows;
                            if (!com.dortabex.center.utils.ConnectionUtils.hasLightEffect()) {//不是含有灯光的手柄
                                ImageLoader.loadRound(handleIcon, secrows.getPic(), 20);
                                return;
                            }
                        }
                    }
                }
                //含有灯光的手柄
                if (com.dortabex.center.utils.ConnectionUtils.hasLightEffect()) {
                    // Light types 7 and 8 each pick their own image, and any other value falls
                    // back to the default light image.
                    int lightId = BleGattManager.lightType;
                    if (lightId == 7) {
                        handleIcon.setImageResource(R.mipmap.icon_t9_long_7);
                    } else if (lightId == 8) {
                        handleIcon.setImageResource(R.mipmap.icon_t9_feng_8);
                    } else {
                        handleIcon.setImageResource(R.mipmap.icon_t9_defualt_0);
                    }
                } else {//没有匹配的数据
                    // Without light effects this line is reached only when no catalog entry
                    // matched, because a match returns early above.
                    handleIcon.setImageResource(R.mipmap.icon_beitong_device_default);
                }
            } else {
                // When the catalog has not loaded yet, the icon is cleared; the catalog callback
                // in getHandleTypeList calls this method again once the data arrives.
                handleIcon.setImageDrawable(null);
            }
        }
    }

    /**
     * Makes the same walk as updateHandleImage but with no side effects, returning the first
     * match; the switch dialog calls it for each row. It returns null for an empty name, a name
     * failing isBetopDevice, or a missing catalog.
     */
    private SecrowsBean findSecrowsByName(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return null;
        }
        if (com.dortabex.center.utils.ConnectionUtils.isBetopDevice(deviceName)) {//手柄
            if (!TextUtils.isEmpty(deviceName) && AppState.handleInfoList != null) {
                for (int i = 0; i < AppState.handleInfoList.size(); i++) {
                    HandleInfo info = AppState.handleInfoList.get(i);
                    if (info == null) {
                        continue;
                    }
                    List<SecrowsBean> secrowsBeans = info.getChildrenList();
                    if (secrowsBeans == null) {
                        continue;
                    }
                    for (SecrowsBean secrows : secrowsBeans) {
                        String identification = secrows.getIdentification();
                        if (TextUtils.isEmpty(identification)) {
                            continue;
                        }
                        if (deviceName.contains(identification)) {
                            return secrows;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * First catalog entry whose identification contains C2, passed to the fan detail screen.
     * findC2Handle assigns it only on a match, so it keeps any earlier value when the catalog has
     * none.
     */
    private SecrowsBean c2Handle;

    /**
     * Runs after every refreshDeviceInfo and again when the catalog arrives, because the catalog
     * may load later than the first refresh.
     */
    private void findC2Handle() {
        if (AppState.handleInfoList != null) {
            for (int i = 0; i < AppState.handleInfoList.size(); i++) {
                HandleInfo info = AppState.handleInfoList.get(i);
                if (info == null) {
                    continue;
                }
                List<SecrowsBean> secrowsBeans = info.getChildrenList();
                if (secrowsBeans == null) {
                    continue;
                }
                for (SecrowsBean secrows : secrowsBeans) {
                    String identification = secrows.getIdentification();
                    if (TextUtils.isEmpty(identification)) {
                        continue;
                    }
                    if (identification.contains("C2")) {
                        c2Handle = secrows;
                        return;
                    }
                }
            }
        }
    }

    // c2是否连接过
    private void updateFanLayout() {
        // A stored C2 address decides whether the fan tile shows at all. If one exists but no
        // controller is remembered or connected, a default last-connected name is seeded and
        // stored, and refreshDeviceInfo is re-run so the card shows it.
        String mac = PreferenceHelper.getInstance().getString("last_connect_c2_device", "");
        if (!TextUtils.isEmpty(mac)) {
            fanLayout.setVisibility(VISIBLE);
            lastConnectDevice = PreferenceHelper.getInstance().getString("last_connect_device", "");
            if (TextUtils.isEmpty(lastConnectDevice) && TextUtils.isEmpty(currentDeviceName)) {
                lastConnectDevice = "BTP-G2";
                PreferenceHelper.getInstance().putString("last_connect_device", lastConnectDevice);
                // This cannot recurse: refreshDeviceInfo does not call updateFanLayout, and the
                // stored name is non-empty afterwards. During construction currentDeviceName is
                // still null here, so only the stored value decides.
                refreshDeviceInfo();
            }
        } else {
            fanLayout.setVisibility(GONE);
        }
    }

    // 检查C2的固件版本
    private void checkC2FirmwareVersion() {
        // Only the device at index 0 is checked, and only when its name contains C2; without one,
        // the fan icon is left as it is.
        final com.dortabex.center.device.core.C2Device c2Device = getC2device();
        LogUtils.debug("checkFirmwareVersion-c2", "checkC2Firmware");
        if (c2Device != null) {
            FirmwareChecker.check(c2Device, new FirmwareChecker.FirmwareCallback() {
                @Override
                public void onSuccess(FirmwareBean firmwareBean) {
                    try {
                        if (c2Device != null) {
                            // The device reports its version in hexadecimal and the server in
                            // decimal. Example: device "1A" is 26, so a server number "26" shows
                            // the plain fan icon and "27" shows the update icon. Any parse failure
                            // is caught and leaves the icon unchanged.
                            int versionNum = Integer.valueOf(c2Device.getVersion(), 16);
                            if (Integer.parseInt(firmwareBean.getFirmwareNum()) == versionNum) {
                                fanIcon.setImageResource(R.mipmap.icon_fan);
                            } else {
                                fanIcon.setImageResource(R.mipmap.icon_fan_has_uppdate);
                            }
                        }
                    } catch (Exception ignored) {
                    }
                }

                @Override
                public void onFailure() {
                    // A failed check shows the plain fan icon, so the update badge appears only
                    // after a successful comparison.
                    fanIcon.setImageResource(R.mipmap.icon_fan);
                }
            });
        }
    }

    //加载固件信息
    public void loadFirmwareInfo() {
        // Shows stored firmware data at once, then asks FirmwareManager for fresh data, and both
        // results go through updateUpgradeView. It does nothing when no device name is current.
        if (!TextUtils.isEmpty(currentDeviceName)) {
            String key = FirmwareManager.getInstance().getFirmwareKey(currentDeviceName);
            if (!TextUtils.isEmpty(key)) {
                // The local bean is applied before the network check, so the upgrade button has a
                // state while the request is pending.
                updateUpgradeView(FirmwareManager.getLocalFirmware(key));
                final String firmwareKey = key;
                FirmwareManager.checkFirmware(key, false, new FirmwareManager.FirmwareCallback() {
                    @Override
                    public void onSuccess(FirmwareBean firmwareBean) {
                        updateUpgradeView(firmwareBean);
                    }

                    @Override
                    public void onFailure() {
                        FirmwareBean firmwareBean = FirmwareManager.getLocalFirmware(firmwareKey);
                        updateUpgradeView(firmwareBean);
                        // On failure the local bean is applied again and FirNumChangeEvent2 is
                        // posted to the bus for other subscribers.
                        BusProvider.post(new FirNumChangeEvent2());
                    }
                });

            } else {
                // With no firmware key for this name, the upgrade button gets the disabled image.
                updateUpgradeView(null);
            }
        }
    }

    /**
     * Compares the controller's hexadecimal firmware version with the server's decimal number. The
     * button becomes visible only when the controller reports a version; otherwise it stays hidden
     * from refreshDeviceInfo.
     */
    private void updateUpgradeView(FirmwareBean firmwareInfo) {
        this.firmwareInfo = firmwareInfo;
        String hwVersion = BleGattManager.getInstance().getFirmwareVersion();
        if (firmwareInfo == null) {
            upgradeImage.setImageResource(R.mipmap.device_manager_upgrade1);
            upgradeImage.setEnabled(false);
        } else {
            int versionNum = Integer.valueOf(firmwareInfo.getFirmwareNum());
            if (TextUtils.isEmpty(firmwareInfo.getUsbFirmwareNum())) {
                String minor = BleGattManager.minorVersion;
            }
            if (!TextUtils.isEmpty(hwVersion)) {
                upgradeImage.setVisibility(VISIBLE);
                // Example: hardware "1A" is 26, so a server number of 27 enables the button with
                // upgrade2, while 26 or lower disables it with upgrade1.
                if (Integer.valueOf(hwVersion, 16).intValue() < versionNum) {
                    upgradeImage.setImageResource(R.mipmap.device_manager_upgrade2);
                    upgradeImage.setEnabled(true);
                } else {
                    upgradeImage.setImageResource(R.mipmap.device_manager_upgrade1);
                    upgradeImage.setEnabled(false);
                }
            }
        }
    }

    /**
     * 更新手柄电量icon
     */
    private void updateBattery(int battery) {
        // Stored before any visibility check, so the detail screens get the level even when the
        // label is hidden.
        this.battery = battery;
        // When ConnectionUtils reports battery as hidden, the label is hidden whatever the level;
        // when the controller does not support battery queries, the label is left as it is.
        if (com.dortabex.center.utils.ConnectionUtils.isBatteryHidden()) {// 隐藏电量
            handlePower.setVisibility(GONE);
        } else {
            if (BleGattManager.getInstance().isBatterySupported()) {//能连接查询到电量
                // A level of zero or below hides the label instead of showing a band.
                if(battery <= 0) {
                    handlePower.setVisibility(GONE);
                    return;
                }
                handlePower.setVisibility(VISIBLE);
                // Bands: up to 20 is red power1, 21 to 50 is orange power2, and above 50 is green
                // power3. Example: 15 shows red, 35 orange and 80 green.
                if (battery <= 20) {// 电量小于等于20
                    handlePower.setBackgroundResource(R.drawable.bg_device_manager_ununited);
                    handlePower.setTextColor(getResources().getColor(R.color.color_FC3B3B));
                    handlePower.setText(getResources().getString(R.string.device_manager_power1));
                } else if (battery > 20 && battery <= 50) {// 电量小于50
                    handlePower.setBackgroundResource(R.drawable.bg_device_manager_power_m);
                    handlePower.setTextColor(getResources().getColor(R.color.color_FF8700));
                    handlePower.setText(getResources().getString(R.string.device_manager_power2));
                } else {// 电量高于50
                    handlePower.setBackgroundResource(R.drawable.bg_device_manager_power);
                    handlePower.setTextColor(getResources().getColor(R.color.color_00C268));
                    handlePower.setText(getResources().getString(R.string.device_manager_power3));
                }
            }
        }
    }

    //C2dongle
    private com.dortabex.center.device.core.C2Device getC2device() {
        com.dortabex.center.device.core.C2Device device = com.dortabex.center.device.core.DeviceManager.getInstance().getDevice(0);
        if (device != null) {
            String name = device.getName();
            if (name != null && name.contains("C2")) {
                return device;
            }
        }
        return null;
    }

    /**
     * Routes the upgrade tap by name. The listed name fragments open the named handle page, while
     * BD3NH and BD3IN names open the firmware update screen with a handler type chosen by hardware
     * version. A name that matches nothing leaves the tap without effect.
     */
    private void openFirmwareUpdate() {
        if (TextUtils.isEmpty(currentDeviceName)) {
            return;
        }
        // The order matters: a BD3IN name with hardware version 02 is caught here, so the BD3IN
        // branch below sees only other hardware versions.
        if (currentDeviceName.contains("W1")
                || currentDeviceName.contains("K1")
                || currentDeviceName.contains("E1")
                || currentDeviceName.contains("EA")
                || currentDeviceName.contains("E2")
                || currentDeviceName.contains("BETOP 2585N2S")
                || currentDeviceName.contains("G1")
                || currentDeviceName.contains("H1")
                || (currentDeviceName.contains("BD3IN") && "02".equals(BleGattManager.getInstance().getHardwareVersion()))
                || currentDeviceName.contains("BTP-T1")
                || currentDeviceName.contains("BD3S")
                || currentDeviceName.contains("BTP-H2")
                || currentDeviceName.contains("BTP-G2")
                || currentDeviceName.contains("BTP-G3")
                || currentDeviceName.contains("BAT3S")
                || currentDeviceName.contains("A1N2")
                || currentDeviceName.contains("A1N3")
                || currentDeviceName.contains("2650NS")) {
            LoginNavigator.openHandleNamePage(getContext(), currentDeviceName);
        } else if (currentDeviceName.contains("BD3NH")) {
            if ("01".equals(BleGattManager.getInstance().getHardwareVersion())) {
                getContext().startActivity(createHandlerIntent("newp1", FirmwareUpdateActivity.class));
            } else {
                getContext().startActivity(createHandlerIntent("p1", FirmwareUpdateActivity.class));
            }
        } else if (currentDeviceName.contains("BD3IN")) {
            if ("01".equals(BleGattManager.getInstance().getHardwareVersion())) {
                getContext().startActivity(createHandlerIntent("oldtwobdn3", FirmwareUpdateActivity.class));
            } else {
                getContext().startActivity(createHandlerIntent("bdn3", FirmwareUpdateActivity.class));
            }
        }
    }

    /**
     * The intent is built from the application context but started by the caller through this
     * view's context, and the handler type travels as the handlerType extra.
     */
    private Intent createHandlerIntent(String id, Class activity) {
        Intent intent = new Intent(ZApplication.getAppContext(), activity);
        intent.putExtra("handlerType", id);
        return intent;
    }

    //广告条
    private void loadBanner() {
        // Requests banner rows for type 4. On success the banner shows only when at least one row
        // came back, and setupBanner then binds the rows.
        ApiClient.getInstance().requestBanner(4, new ResponseCallback<PageItem<UnifyBannerBean>>() {
            @Override
            public void onSuccess(PageItem<UnifyBannerBean> response, boolean isFormLocal) {
                PageItemData<UnifyBannerBean> data = response.getData();
                bannerList = data.getRows();
                if (bannerList.size() > 0) {
                    bannerView.setVisibility(VISIBLE);
                } else {
                    bannerView.setVisibility(GONE);
                }
                // setupBanner runs even for an empty list, binding nothing to a hidden banner.
                setupBanner();
            }

            @Override
            public void onFailure(PageItem<UnifyBannerBean> response) {
            }

            @Override
            public void onResponse(String content, int errorCode) {
                super.onResponse(content, errorCode);
            }
        });
    }

    /**
     * Sets the corner radius and height from dimension resources, then binds each row's image and
     * click handler.
     */
    private void setupBanner() {
        int radius = getResources().getDimensionPixelSize(R.dimen.px20);
        bannerView.setImageRadius(radius);
        int height = getResources().getDimensionPixelSize(R.dimen.px270);
        bannerView.setViewHeight(height);
        bannerView.setGravity1(Gravity.CENTER);
        bannerView.setBanners(bannerList, new BannerBinder() {
            @Override
            public <T> void bind(View root, int position, T data) {
                final UnifyBannerBean bannerBean = (UnifyBannerBean) data;
                String imagePath = bannerBean.getImagePath();
                final RoundImageView imageView = (RoundImageView) root.findViewById(R.id.iv_index_banner);
                ImageLoader.load(imageView, imagePath, null);
                root.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String jumpContent = bannerBean.getJumpContent();
                        int jumpType = bannerBean.getJumpType();
                        int jumpContentType = bannerBean.getJumpContentType();
                        String id = bannerBean.getId();
                        // A click passes the row's jump content, jump type, content type and id
                        // unchanged to LinkDispatcher, which decides where it goes.
                        LinkDispatcher.dispatchLink(getContext(), jumpContent, jumpType, jumpContentType, id);
                    }
                });
            }
        });
    }

    /**
     * Subscriber methods receive events only while the view is registered, that is, between
     * onAttachedToWindow and onDetachedFromWindow.
     */
    @com.squareup.otto.Subscribe
    public void deviceChangeByOtto(DeviceChangeEvent event) {
        //刷新设备信息：连接、未连接、风扇、手柄图片等
        refreshDeviceInfo();
    }

    //切换外设显示
    @com.squareup.otto.Subscribe
    public void deviceStateChangeEvent(DeviceCountChangeEvent event) {
        // Applies the same two-or-more rule as refreshSwitchVisibility but leaves the permission
        // prompts alone.
        List<BluetoothDevice> list = com.dortabex.center.utils.ConnectionUtils.getConnectedDevices();
        if (list != null && list.size() >= 2) {
            switchLayout.setVisibility(VISIBLE);
        } else {
            switchLayout.setVisibility(GONE);
        }
    }

    //监听设备变化 断开链接之类的状态
    @com.squareup.otto.Subscribe
    public void deviceInfoChangeByOtto(BleINFChangeEvent event) {
        //更新手柄图片
        if (event.getType() == 1) {
            // A type 1 event only redraws the handle image, and any other type runs the full
            // refreshDeviceInfo.
            updateHandleImage();
        } else {
            //刷新设备信息：连接、未连接、风扇、手柄图片等
            refreshDeviceInfo();
        }
    }

    //刷新设备UI
    @com.squareup.otto.Subscribe
    public void refreshDeviceUI(RefreshDeviceViewUIEvent event) {
        //刷新设备信息：连接、未连接、风扇、手柄图片等
        refreshDeviceInfo();
    }

    //刷新电池
    @com.squareup.otto.Subscribe
    public void refreshBatteryStats(BatteryEvent event) {
        //更新电量icon
        updateBattery(event.getBattery());
    }

    //C2风扇状态变化时都刷新
    @com.squareup.otto.Subscribe
    public void refreshC2(C2ConnStatusChangeEvent event) {
        // Status 0 resets the fan icon, and any other status re-runs the C2 firmware check after
        // 200 ms; updateFanLayout runs in both cases.
        if (event.getStatus() == 0) {//C2断开连接了
            fanIcon.setImageResource(R.mipmap.icon_fan);
        } else {
            // The handler is created on the main looper, so the check runs on the main thread
            // whatever thread delivered the event.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkC2FirmwareVersion();
                }
            }, 200);
        }
        updateFanLayout();
    }

    @com.squareup.otto.Subscribe
    public void injectStatusChangeByOtto(InjectStatusEvent event) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Bus registration is tied to the window, and the receiver call does nothing while the
        // registration made in the constructor is still held.
        BusProvider.register(this);
        registerBluetoothReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering first stops bus events from reaching the view once it leaves the window.
        BusProvider.unregister(this);
        // The receiver is released before the view detaches, and it is registered again if the
        // view is attached later.
        unregisterBluetoothReceiver();
        super.onDetachedFromWindow();
    }
}
