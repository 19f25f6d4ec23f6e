/*
 * Drives the Bluetooth search screen for one gamepad type, passed in through the fragment
 * arguments. It finishes its activity with result 0x2004 once a device is reported. startScan
 * gates the search on the location service (API 29+), coarse location permission and an enabled
 * adapter; each gate hands off to a system screen or permission prompt whose result calls
 * startScan again. Devices whose identification contains "C2" are searched through DeviceManager
 * under a 22-second timer, and all others through GattManager using the GattConfig built in
 * readArguments. Otto events and a Bluetooth state receiver end or fail the search, while onPause and
 * onResume stop and restart a running scan.
 */
package com.dortabex.center.ui.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.otto.Subscribe;
import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.LanguageUtil;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.ConnectDetail;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.business.bluetooth.BluetoothSwitchManager;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BleINFChangeEvent;
import com.dortabex.center.business.otto.C2ConnStatusChangeEvent;
import com.dortabex.center.device.core.C2Device;
import com.dortabex.center.device.core.DeviceManager;
import com.dortabex.center.ui.fragment.base.BaseCenterFragment;
import com.dortabex.center.ui.gatt.GattConfig;
import com.dortabex.center.ui.gatt.GattManager;
import com.dortabex.center.ui.widget.dialog.ConnectTimeoutDialog;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.PermissionRequester;
import com.dortabex.center.utils.ResUtils;
import com.dortabex.center.utils.ScreenUtils;
import com.dortabex.center.utils.ToastUtils;

public class BluetoothScanFragment extends BaseCenterFragment {


    /**
     * Shown while a search runs; showScanningUi and showScanFailed always set it opposite to
     * scanFailLayout, so only one of the two is visible.
     */
    private LinearLayout scanningLayout;
    private LinearLayout scanFailLayout;

    private ImageView scanBgImage;

    private ImageView gamepadImage;

    /**
     * Hidden until loadTutorialUrl receives a non-empty tutorial URL.
     */
    private ImageView doubtIcon;

    private TextView barTitle;

    private TextView failTitle;

    private TextView describeText;

    private FrameLayout gamepadLayout;

    /**
     * Null when the fragment was created without arguments; readArguments then finishes the activity,
     * and initView skips the title and image.
     */
    private Bundle arguments;

    private String gameId;
    private String picUrl;
    private String deviceTypeName;
    /**
     * Matched by substring: containing "C2" selects the DeviceManager path and the 22-second
     * timer, and containing "t9" lengthens the scan window in initGatt.
     */
    private String identification;
    /**
     * Filled asynchronously by loadTutorialUrl and null until that request succeeds.
     */
    private String tutorialUrl;
    private String instructions;

    private GattConfig gattConfig;

    private ConnectTimeoutDialog timeoutDialog;

    /**
     * Becomes true on the first retry tap and is never reset, so only timeouts after a retry also
     * show the timeout dialog.
     */
    private boolean retrying;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Fires 22 seconds after a C2 search starts; it re-checks attachment and the activity because
     * the fragment may have left its activity by then.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isDetached() && getActivity() != null) {
                if (retrying) {
                    showTimeoutDialog();
                }
                showScanFailed(true);
            }
        }
    };

    /**
     * Set in onPause when GattManager was scanning, and consumed in onResume to restart the search
     * through startScan.
     */
    private boolean resumeScan;

    public static BluetoothScanFragment newInstance() {
        BluetoothScanFragment fragment = new BluetoothScanFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_bluetooth_scan;
    }

    @Override
    protected boolean showsTitleBar() {
        return false;
    }

    @Override
    public void readArguments() {
        arguments = getArguments();
        if (arguments == null) {
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }

        // Every key defaults to an empty string, so the later contains and isEmpty checks never
        // meet null.
        gameId = arguments.getString("id", "");
        picUrl = arguments.getString("pic", "");
        deviceTypeName = arguments.getString("typeName", "");
        identification = arguments.getString("identification", "");
        instructions = arguments.getString("instructions", "");

        // Built before any scan, because startBluetoothScan, onPause and the state receiver all
        // pass gattConfig to GattManager.
        initGatt();

        // Only C2 searches get this fixed timer; other devices time out through the GattConfig
        // callback instead.
        if (identification.contains("C2")) {
            handler.postDelayed(timeoutRunnable, 22000);
        }
    }

    @Override
    public void initView(View contentView) {
        bindClick(R.id.ivBack);
        bindClick(R.id.btn_retry);
        bindClick(R.id.btn_manual_pairing);
        doubtIcon = (ImageView) bindClick(R.id.iv_doubt);

        scanBgImage = (ImageView) findView(R.id.iv_scan_bg);
        gamepadImage = (ImageView) findView(R.id.iv_gamepad);
        failTitle = (TextView) findView(R.id.tv_fail_title);
        describeText = (TextView) findView(R.id.tv_describe);
        barTitle = (TextView) findView(R.id.bar_title);
        scanningLayout = (LinearLayout) findView(R.id.scanning_layout);
        scanFailLayout = (LinearLayout) findView(R.id.scan_fail_layout);
        gamepadLayout = (FrameLayout) findView(R.id.gamepad_layout);

        if (arguments != null) {
            barTitle.setText(deviceTypeName);
            if (!TextUtils.isEmpty(picUrl)) {
                Glide.with(ZApplication.getAppContext())
                        .load(picUrl)
                        .centerCrop()
                        .into(gamepadImage);
            }
        }

        if (!TextUtils.isEmpty(instructions)) {
            describeText.setText(instructions);
        }

        // Sizes the gamepad area from the screen width, e.g. a 1080 px wide screen gives 1080 *
        // 0.91 = 982.8, truncated to a 982 px height.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) gamepadLayout.getLayoutParams();
        layoutParams.height = (int) ((double) getResources().getDisplayMetrics().widthPixels * 0.91);
        gamepadLayout.setLayoutParams(layoutParams);

        // Registered before the first scan, so switching Bluetooth off during it shows the failure
        // layout.
        registerStateReceiver();
        startScan();
        loadTutorialUrl();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_doubt:
                LoginNavigator.openTutorialPage(getActivity(), deviceTypeName, identification, tutorialUrl);
                break;
            case R.id.btn_retry:
                // Marks that the user retried, so the next timeout also opens the timeout dialog.
                retrying = true;
                startScan();
                if (identification.contains("C2")) {
                    // Removing the pending runnable first leaves exactly one timer, restarted to a
                    // full 22 seconds from this tap.
                    handler.removeCallbacks(timeoutRunnable);
                    handler.postDelayed(timeoutRunnable, 22000);
                }
                break;
            case R.id.btn_manual_pairing:
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
        }
    }

    private void initGatt() {
        // The scan window is 10000 ms for identifications containing "t9" and 3500 ms otherwise.
        // The connect timeout becomes 20000 ms whenever AppState.lastScanResult is non-empty. For
        // example, a non-"t9" device with no previous result gets 3500 ms for both.
        int timeoutScan = identification != null && identification.contains("t9") ? 10000 : 3500;
        int timeoutConnect = !TextUtils.isEmpty(AppState.lastScanResult) ? 20 * 1000 : timeoutScan;
        gattConfig = new GattConfig.GattConfigBuilder()
                .setTimeout(timeoutScan)
                .setConnectTimeout(timeoutConnect)
                .setMaxDeviceCount(15)
                .setRetryCount(3)
                .setIdentification(identification)
                .setCallback(new GattConfig.GattCallback() {
                    @Override
                    public void onTimeout() {
                        // Same handling as timeoutRunnable: after a retry the dialog appears, and
                        // the layout always switches to the not-found failure title.
                        if (!isDetached() && getActivity() != null) {
                            if (retrying) {
                                showTimeoutDialog();
                            }
                            showScanFailed(true);
                        }
                    }
                })
                .build();
    }

    /**
     * Only the device at index 0 is checked, and it counts only if its name contains "C2".
     */
    private C2Device findC2Device() {
        C2Device dev = DeviceManager.getInstance().getDevice(0);
        if (dev != null) {
            String devName = dev.getName();
            if (devName != null && devName.contains("C2")) {
                return dev;
            }
        }
        return null;
    }

    private void showScanningUi() {
        scanningLayout.setVisibility(View.VISIBLE);
        scanFailLayout.setVisibility(View.GONE);

        // Loaded each time a search begins, replacing the failure image that showScanFailed puts
        // into the same view.
        Glide.with(ZApplication.getAppContext())
                .load(R.drawable.gif_bg_bluetooth_scanning)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .placeholder(R.mipmap.bg_bluetooth_scanning)
                .error(R.mipmap.bg_bluetooth_scanning)
                .dontAnimate()
                .into(scanBgImage);
    }

    /**
     * A true scanTimeout selects the "no peripheral found" title; false, used when Bluetooth is
     * off, selects the prompt to turn it on.
     */
    private void showScanFailed(boolean scanTimeout) {
        scanFailLayout.setVisibility(View.VISIBLE);
        scanningLayout.setVisibility(View.GONE);

        scanBgImage.setImageResource(R.mipmap.bg_bluetooth_scan_fail);
        failTitle.setText(scanTimeout ? "未发现外设" : "请开启蓝牙");
    }

    /**
     * One dialog instance is reused; its arguments are replaced on every show, so it carries the
     * current identification and device name.
     */
    private void showTimeoutDialog() {
        if (timeoutDialog == null) {
            timeoutDialog = new ConnectTimeoutDialog();
        }
        Bundle bundle = new Bundle();
        bundle.putString("identification", identification);
        bundle.putString("devName", deviceTypeName);
        timeoutDialog.setArguments(bundle);

        if (getActivity() != null) {
            timeoutDialog.show(getActivity().getSupportFragmentManager(), "BluetoothConnectTimeoutDialog");
        }
    }

    /**
     * The gates run in order and stop at the first one that fails, so a later gate is only checked
     * once the earlier ones pass.
     */
    public void startScan() {
        if (getActivity() == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 29 && !ScreenUtils.isLocationEnabled(getActivity())) {
            showLocationDialog();
        } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
        } else if (!BluetoothSwitchManager.getInstance().isEnabled()) {
            // Request 4112 returns in onActivityResult, which restarts the search only if
            // Bluetooth is now on.
            startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 4112);
        } else {
            // An already-known C2 ends the screen at once with 0x2004; otherwise DeviceManager
            // searches, and a later connection arrives through refreshC2.
            if (identification.contains("C2")) {
                showScanningUi();
                C2Device dev = findC2Device();
                if (dev != null) {
                    getActivity().setResult(0x2004);
                    getActivity().finish();
                } else {
                    DeviceManager.getInstance().searchDevice(0);
                }
            } else {
                startBluetoothScan();
            }
        }
    }

    private void showLocationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(ResUtils.getString(R.string.apply_permission))
                .setMessage(ResUtils.getString(R.string.location_tips))
                .setPositiveButton(ResUtils.getString(R.string.go_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openLocationSettings();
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

    private void openLocationSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // Request 4113 restarts the search in onActivityResult only if location is enabled by
        // then.
        this.startActivityForResult(intent, 4113);
    }

    /**
     * Repeats the C2 branch of startScan, so callers that skip the gates behave the same. Rotation
     * stays locked until notifyDeviceInfoChange or onDestroy clears the flag.
     */
    public void startBluetoothScan() {
        AppState.isRotationLocked = true;
        showScanningUi();

        if (identification.contains("C2")) {
            C2Device dev = findC2Device();
            if (dev != null) {
                if (getActivity() != null) {
                    getActivity().setResult(0x2004);
                    getActivity().finish();
                }
            } else {
                DeviceManager.getInstance().searchDevice(0);
            }
            return;
        }

        // After the adapter was switched off, the earlier GattManager scan is stopped before a new
        // one starts, and the flag is cleared.
        if (bluetoothReEnabled) {
            GattManager.getInstance().stopScan(gattConfig);
            bluetoothReEnabled = false;
        }

        GattManager.getInstance().startScan(gattConfig);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each branch reruns startScan, which rechecks every gate instead of relying on the
        // returned result code.
        switch (requestCode) {
            case 4112: // 打开蓝牙
                if (BluetoothSwitchManager.getInstance().isEnabled()) {
                    startScan();
                } else {
                    showScanFailed(false);
                    ToastUtils.show(ResUtils.getString(R.string.not_open_bluetooth));
                }
                break;
            case 4113: // 打开定位
                if (ScreenUtils.isLocationEnabled(getContext())) {
                    startScan();
                }
                break;
            // A 0x2004 result from request 4100 is passed up and ends this screen too; 0x2012
            // restarts the search.
            case 4100:
                if (resultCode == 0x2004) {
                    if (getActivity() != null) {
                        getActivity().setResult(0x2004);
                        getActivity().finish();
                    }
                } else if (resultCode == 0x2012) {
                    startScan();
                }
                break;
        }
    }

    private void requestLocationPermission() {
        PermissionRequester.PermissionItem[] tuples = {new PermissionRequester.PermissionItem(
                ResUtils.getString(R.string.location_permission), Manifest.permission.ACCESS_COARSE_LOCATION,
                ResUtils.getString(R.string.location_permission_explain2), 0x67, false, true, true)};
        new PermissionRequester(getActivity(), tuples).request();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0x67) {
            // An empty grantResults array counts as a denial, the same as a refused permission.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startScan();
            } else {
                ToastUtils.show(ResUtils.getString(R.string.not_connect_bluetooth));
            }
        }
    }

    @Subscribe
    public void notifyDeviceInfoChange(BleINFChangeEvent event) {
        // Ignored while DeviceInfoFragment is showing, so this screen stays open then.
        if (DeviceInfoFragment.isShowing)
            return;

        // Unlocks rotation and clears the saved search keyword before finishing with 0x2004.
        AppState.isRotationLocked = false;
        AppState.lastSearchKeyword = "";
        FragmentActivity activity = getActivity();

        if (activity != null) {
            activity.setResult(0x2004);
            activity.finish();
        }
    }

    @Subscribe
    public void refreshC2(C2ConnStatusChangeEvent event) {
        // Only status 1 ends the screen; any other status leaves the search running.
        if (event.getStatus() == 1) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.setResult(0x2004);
            activity.finish();
        }
    }

    /**
     * Set by BluetoothStateReceiver when the adapter turns off, and read and cleared by
     * startBluetoothScan.
     */
    private boolean bluetoothReEnabled;

    @Override
    public void onPause() {
        super.onPause();
        // Recorded before stopScan, so onResume knows whether a scan was running at pause time.
        if (GattManager.getInstance().isScanning()) {
            resumeScan = true;
        }
        GattManager.getInstance().stopScan(gattConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting through startScan checks all gates again; the flag is cleared whether or not
        // a restart happened.
        if (resumeScan) {
            startScan();
        }
        resumeScan = false;
    }

    @Override
    public void onDestroy() {
        // Removing the pending timeout keeps it from running after the fragment is destroyed.
        handler.removeCallbacks(timeoutRunnable);
        unregisterStateReceiver();
        AppState.isRotationLocked = false;
        super.onDestroy();
    }


    private BluetoothStateReceiver stateReceiver;

    private void registerStateReceiver() {
        // The null check prevents a second registration; unregisterStateReceiver nulls the field
        // so it can be registered again.
        if (stateReceiver == null) {
            stateReceiver = new BluetoothStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
            filter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");
            if (getActivity() != null) {
                getActivity().registerReceiver(stateReceiver, filter);
            }
        }
    }

    private void unregisterStateReceiver() {
        if (stateReceiver != null) {
            if (getActivity() != null) {
                getActivity().unregisterReceiver(stateReceiver);
            }
            stateReceiver = null;
        }
    }

    public class BluetoothStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                // Defaults to 0 when the extra is missing, which never equals STATE_OFF, so such
                // intents change nothing.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                if (state == BluetoothAdapter.STATE_OFF) {
                    // Only a switch-off is handled: the scan stops and the failure layout asks for
                    // Bluetooth. Turning it back on does not restart the search by itself.
                    bluetoothReEnabled = true;
                    GattManager.getInstance().stopScan(gattConfig);
                    showScanFailed(false);
                }
            }
        }
    }

    private void loadTutorialUrl() {
        // The parameters are base values, user values, the game id, device values, and "cn" when
        // getLanguageType returns 1 or "en" otherwise.
        RequestParamsBuilder paramsTut =
                new RequestParamsBuilder().addCommonParams()
                        .addExtraParams()
                        .add(gameId)
                        .addExtraParams()
                        .add(LanguageUtil.getLanguageType(getContext()) == 1 ? "cn" : "en");
        String urlTut = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "handleinfo", paramsTut);
        // The response is cached per game id for 86400000 ms, which is 24 hours, so reopening the
        // screen within that window can be answered from the cache.
        new RequestBuilder()
                .setTag(cacheKey(new String[]{RequestUrlBuilder.buildCacheKey("handleinfo", gameId)}))
                .setUseCache(true)
                .setCacheKey(RequestUrlBuilder.buildCacheKey("handleinfo", gameId))
                .setCacheTime(86400000)
                .setUrl(urlTut)
                .build()
                .execute(new ResponseCallback<PageItem<ConnectDetail>>() {
                    @Override
                    public void onSuccess(PageItem<ConnectDetail> object, boolean fromCache) {
                        // Only the first row's tutorial URL is used; the doubt icon stays hidden
                        // when that URL is empty.
                        if (object.getData().getRows() == null || object.getData().getRows().isEmpty()) {
                            return;
                        }
                        ConnectDetail detail = object.getData().getRows().get(0);
                        tutorialUrl = detail.getTutorialUrl();
                        LogUtils.debug("BluetoothScanFragment getTutorialUrl : " + tutorialUrl);
                        if (!TextUtils.isEmpty(tutorialUrl))
                            doubtIcon.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(PageItem<ConnectDetail> object) {
                        LogUtils.debug("BluetoothScanFragment getTutorialUrl onFailed: " + object.getMsg());
                    }
                }, "handleinfo");
    }
}
