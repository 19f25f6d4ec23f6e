/*
 * Syncs AppState's connected name and address with the system's list of connected devices. When
 * they change it posts DeviceChangeEvent, and for a brand device without a link it starts a GATT
 * connection.
 */
package com.dortabex.center.utils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.dortabex.center.application.AppState;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.DeviceChangeEvent;
import com.dortabex.center.ui.gatt.BleGattManager;

import java.util.List;

/**
 * 按系统当前连着的蓝牙外设刷新 AppState 里的已连接外设。
 */
public class DeviceListUtils {

    public static void refresh(Context context) {
        List<BluetoothDevice> devices = ConnectionUtils.getConnectedDevices();
        String name = "";
        String address = "";
        // If the stored address is still among the connected devices nothing changes, even when
        // other devices are present.
        for (BluetoothDevice device : devices) {
            if (device.getAddress().equals(AppState.connectedDeviceAddress)) {
                return;
            }
        }
        // Otherwise the first listed device is taken. With an empty list, name and address stay
        // "", which clears the stored connection.
        if (!devices.isEmpty()) {
            BluetoothDevice first = devices.get(0);
            try {
                name = first.getName();
            } catch (SecurityException ignored) {
            }
            address = first.getAddress();
        }
        if (TextUtils.equals(name, AppState.connectedDeviceName)
                && TextUtils.equals(address, AppState.connectedDeviceAddress)) {
            return;
        }
        AppState.connectedDeviceName = name == null ? "" : name;
        AppState.connectedDeviceAddress = address;
        if (!TextUtils.isEmpty(name)) {
            AppState.lastScanResult = name;
            // A nonempty name also becomes the last scan result. A brand device gets a GATT link
            // started on that first device when none is active.
            if (ConnectionUtils.isBetopDevice(name) && !BleGattManager.getInstance().isConnected()) {
                BleGattManager.getInstance().connect(devices.get(0));
            }
        }
        BusProvider.post(new DeviceChangeEvent());
    }
}
