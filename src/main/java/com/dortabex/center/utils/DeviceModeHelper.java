/*
 * Sets which peripheral the app treats as current and its layout type in AppState, then tells
 * listeners through DeviceChangeEvent. setMode changes only memory and applyMode writes it to the
 * device_mode preference, so both are called to keep a choice across restarts.
 */
package com.dortabex.center.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.dortabex.center.application.AppState;
import com.dortabex.center.bean.BetopDeviceInfo;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.DeviceChangeEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.ui.gatt.BleGattManager;

/**
 * 当前使用的外设及其类型（AppState.deviceType：1 常规，2 摇杆方向，3 单边）。
 */
public class DeviceModeHelper {

    /** 切换到另一个已连接的外设 */
    public static void switchDevice(BetopDeviceInfo info, Context context) {
        if (info == null) {
            return;
        }
        AppState.connectedDeviceName = info.getName() == null ? "" : info.getName();
        AppState.connectedDeviceAddress = info.getAddress();
        AppState.lastScanResult = AppState.connectedDeviceName;
        // Brand devices always get type 1. Other devices get the type stored for their name in
        // DeviceTypeStore, or 1 when none is stored.
        AppState.deviceType = ConnectionUtils.isBetopDevice(info.getName())
                ? 1 : DeviceTypeStore.getType(info.getName());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Only a brand device with a well-formed address gets a new GATT link. The old link is
        // dropped first, and the name and address are written again right before connect is
        // called.
        if (ConnectionUtils.isBetopDevice(info.getName()) && adapter != null
                && BluetoothAdapter.checkBluetoothAddress(info.getAddress())) {
            BluetoothDevice device = adapter.getRemoteDevice(info.getAddress());
            BleGattManager.getInstance().disconnect();
            AppState.connectedDeviceName = info.getName();
            AppState.connectedDeviceAddress = info.getAddress();
            BleGattManager.getInstance().connect(device);
        }
        // Posted on every switch, whether or not a GATT connection was started.
        BusProvider.post(new DeviceChangeEvent());
    }

    public static void setMode(int mode) {
        AppState.deviceType = mode;
    }

    /** 保存当前类型，下次启动沿用 */
    public static void applyMode() {
        PreferenceHelper.getInstance().putInt("device_mode", AppState.deviceType);
    }
}
