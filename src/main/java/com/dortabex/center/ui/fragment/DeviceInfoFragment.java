/*
 * Fills a read-only page once in initView with phone model, Android and app versions, gamepad
 * type, MAC address, firmware, connection state and injection-service version. The gamepad values
 * come from static state held by AppState, BleGattManager, ConnectionUtils and SocketClient, so
 * they show a snapshot taken when the page opened. A non-empty AppState.lastScanResult marks a
 * gamepad as connected; otherwise the last stored device name is shown with "未连接" texts.
 */
package com.dortabex.center.ui.fragment;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.bean.BetopDeviceInfo;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.AppInfo;
import com.dortabex.center.ui.gatt.BleGattManager;
import com.dortabex.center.ui.inject.SocketClient;
import com.dortabex.center.ui.fragment.base.BaseCenterFragment;
import com.dortabex.center.utils.ConnectionUtils;
import com.dortabex.center.utils.DeviceNameUtils;

public class DeviceInfoFragment extends BaseCenterFragment {
    /** True while this page is in front. */
    public static boolean isShowing;


    private TextView deviceModelView;
    private TextView androidVersionView;
    private TextView appVersionView;
    private TextView gamepadTypeView;
    private TextView gamepadMacView;
    private TextView firmwareView;
    private TextView injectVersionView;
    private TextView connectTypeView;

    public static DeviceInfoFragment newInstance() {
        return new DeviceInfoFragment();
    }

    @Override
    public void initView(View view) {
        setTitle(R.string.my_device);
        bindClick(R.id.btn_upload_log);
        deviceModelView = (TextView) findView(R.id.tv_device_model);
        androidVersionView = (TextView) findView(R.id.tv_version_android);
        appVersionView = (TextView) findView(R.id.tv_version_app);
        gamepadTypeView = (TextView) findView(R.id.tv_gamepad_type);
        gamepadMacView = (TextView) findView(R.id.tv_gamepad_mac);
        firmwareView = (TextView) findView(R.id.tv_gamepad_firmware_version);
        injectVersionView = (TextView) findView(R.id.tv_inject_version);
        connectTypeView = (TextView) findView(R.id.tv_connect_type);
        refreshDeviceInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_device;
    }

    /**
     * The phone and app rows are always set, and only the gamepad rows depend on connection state.
     */
    private void refreshDeviceInfo() {
        String deviceName = AppState.lastScanResult;
        deviceModelView.setText(Build.MANUFACTURER + " " + android.os.Build.MODEL);
        androidVersionView.setText(Build.VERSION.RELEASE);
        appVersionView.setText(AppInfo.getVersionName(getActivity()));
        if (!TextUtils.isEmpty(deviceName)) {
            // Known device names are replaced by their display name; unknown names are shown as
            // scanned.
            if (ConnectionUtils.isKnownDevice(deviceName)) {
                gamepadTypeView.setText(DeviceNameUtils.getDisplayName(deviceName));
            } else {
                gamepadTypeView.setText(deviceName);
            }

            // The MAC row keeps its layout text when no connected device record is available.
            BetopDeviceInfo betopDeviceInfo = ConnectionUtils.getConnectedDevice();
            if (betopDeviceInfo != null) {
                gamepadMacView.setText(betopDeviceInfo.getAddress());
            }

            String fv = BleGattManager.majorVersion;
            String sv = BleGattManager.minorVersion;
            // Without a major version, names containing "2585N2" but not "2585N2S" are shown as
            // "1.0", and all others as "未知".
            if (TextUtils.isEmpty(fv)) {
                if (deviceName.contains("2585N2") && !deviceName.contains("2585N2S")) {
                    firmwareView.setText("1.0");
                } else {
                    firmwareView.setText("未知");
                }
            } else {
                // Without a minor version, devices that report version text show
                // BleGattManager.firmwareVersionText; otherwise the hex major version is shown
                // with ".0", so "0A" becomes "10.0".
                if (TextUtils.isEmpty(sv)) {
                    if (ConnectionUtils.hasVersionText(deviceName)) {
                        firmwareView.setText(BleGattManager.firmwareVersionText);
                    } else {
                        firmwareView.setText(Integer.parseInt(fv, 16) + ".0");
                    }
                } else {
                    // Both parts are parsed as hexadecimal; for example, major "0A" and minor "03"
                    // give "10.3".
                    firmwareView.setText(Integer.parseInt(fv, 16) + "." + Integer.parseInt(sv, 16));
                }
            }
            connectTypeView.setText("已连接");
        } else {
            //最后连接的手柄
            String lastDeviceName = PreferenceHelper.getInstance().getString("last_connect_device", "");
            if (!TextUtils.isEmpty(lastDeviceName)) {
                gamepadTypeView.setText(DeviceNameUtils.getDisplayName(lastDeviceName));
            }
            connectTypeView.setText("未连接");
            firmwareView.setText("未连接");
            gamepadMacView.setText("未连接");
        }

        // Shows the version with a "V" prefix only while SocketClient reports a connection;
        // otherwise it shows the "not activated" text.
        if (SocketClient.isConnect) {
            injectVersionView.setText("V" + SocketClient.injectVersionName);
        } else {
            injectVersionView.setText("映射未激活");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_upload_log:
                // The log upload button opens the sub-page with the id passed here.
                LoginNavigator.openSubPage(getContext(), 0x1064);
                break;
        }
    }

    @Override
    protected boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        isShowing = true;
    }

    @Override
    public void onPause() {
        isShowing = false;
        super.onPause();
    }

}
