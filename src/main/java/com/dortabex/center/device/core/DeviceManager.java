package com.dortabex.center.device.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.C2ConnStatusChangeEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.utils.LogUtils;

/**
 * 散热器等外设的连接管理，按槽位保存已连接的设备（槽 0 为 C2）。连上时记下地址
 * （last_connect_c2_device）并发 C2ConnStatusChangeEvent(1)，断开时发 C2ConnStatusChangeEvent(0)。
 */
public class DeviceManager {
    private static final long SEARCH_TIMEOUT = 20000;
    private static DeviceManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final C2Device[] devices = new C2Device[1];
    private boolean searching;

    public static DeviceManager getInstance() {
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }
        return instance;
    }

    private DeviceManager() {
    }

    /** 槽位上已连接的设备，没有则为 null */
    public C2Device getDevice(int slot) {
        if (slot < 0 || slot >= devices.length) {
            return null;
        }
        C2Device device = devices[slot];
        return device != null && device.isConnected() ? device : null;
    }

    /** 扫描名称含 "C2" 的散热器并连接 */
    public void searchDevice(int slot) {
        BluetoothLeScanner scanner = scanner();
        if (scanner == null || searching) {
            return;
        }
        try {
            scanner.startScan(scanCallback);
            searching = true;
            handler.postDelayed(stopSearch, SEARCH_TIMEOUT);
        } catch (SecurityException e) {
            LogUtils.error("DeviceManager search " + e);
        }
    }

    /** 连回上次连接的散热器 */
    public void reconnect(int slot) {
        String address = PreferenceHelper.getInstance().getString("last_connect_c2_device", "");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (TextUtils.isEmpty(address) || adapter == null || !adapter.isEnabled()
                || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return;
        }
        BluetoothDevice device = adapter.getRemoteDevice(address);
        String name = null;
        try {
            name = device.getName();
        } catch (SecurityException ignored) {
        }
        connect(device, TextUtils.isEmpty(name) ? "C2" : name);
    }

    private void connect(BluetoothDevice device, String name) {
        C2Device old = devices[0];
        if (old != null) {
            old.disconnect();
        }
        C2Device c2 = new C2Device(device, name, statusListener);
        devices[0] = c2;
        c2.connect();
    }

    private final C2Device.StatusListener statusListener = new C2Device.StatusListener() {
        @Override
        public void onStatus(C2Device device, boolean connected) {
            if (connected) {
                PreferenceHelper.getInstance().putString("last_connect_c2_device", device.getAddress());
            }
            BusProvider.post(new C2ConnStatusChangeEvent(connected ? 1 : 0));
        }
    };

    private BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return null;
        }
        return adapter.getBluetoothLeScanner();
    }

    private final Runnable stopSearch = new Runnable() {
        @Override
        public void run() {
            if (!searching) {
                return;
            }
            searching = false;
            BluetoothLeScanner scanner = scanner();
            if (scanner != null) {
                try {
                    scanner.stopScan(scanCallback);
                } catch (SecurityException e) {
                    LogUtils.error("DeviceManager stop " + e);
                }
            }
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!searching || result.getDevice() == null) {
                        return;
                    }
                    String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
                    if (TextUtils.isEmpty(name)) {
                        try {
                            name = result.getDevice().getName();
                        } catch (SecurityException ignored) {
                        }
                    }
                    if (name != null && name.contains("C2")) {
                        handler.removeCallbacks(stopSearch);
                        stopSearch.run();
                        connect(result.getDevice(), name);
                    }
                }
            });
        }
    };
}
