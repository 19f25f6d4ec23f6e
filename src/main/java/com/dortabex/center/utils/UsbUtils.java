/*
 * Refills a static list with the devices UsbManager currently reports.
 */
package com.dortabex.center.utils;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.dortabex.center.application.ZApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前插着的 USB 设备。
 */
public class UsbUtils {
    private static final List<UsbDevice> devices = new ArrayList<>();

    public static void refreshDevices() {
        // Clearing first drops devices unplugged since the last refresh.
        devices.clear();
        UsbManager manager = (UsbManager) ZApplication.getAppContext().getSystemService(Context.USB_SERVICE);
        // With no USB service or device map, the list stays empty.
        if (manager != null && manager.getDeviceList() != null) {
            devices.addAll(manager.getDeviceList().values());
        }
    }
}
