/*
 * Scans for a BLE peripheral whose name contains the configured code and times both phases on a
 * main-looper handler. startScan resets state and arms scanTimeout. Results are posted to the
 * handler and checked by handleResult. On a match, onFound stops the scan, asks BleGattManager to
 * connect and arms connectTimeout, which reconnects up to the retry count before disconnecting and
 * reporting onTimeout.
 */
package com.dortabex.center.ui.gatt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dortabex.center.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 按识别码扫描外设：名称含识别码的第一个外设交给 BleGattManager 连接。扫描超时内没有找到，
 * 或连接超时内没有连上（失败时按重试次数重连），回调 GattConfig.GattCallback.onTimeout。
 */
public class GattManager {
    private static GattManager instance;

    /**
     * Runs both timeout runnables and every scan result one at a time on the main looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Distinct addresses seen in the current scan, counted against the device cap; cleared by
     * startScan.
     */
    private final List<String> seenAddresses = new ArrayList<>();
    private GattConfig config;
    private boolean scanning;
    private int retries;
    private BluetoothDevice target;

    public static GattManager getInstance() {
        if (instance == null) {
            synchronized (GattManager.class) {
                if (instance == null) {
                    instance = new GattManager();
                }
            }
        }
        return instance;
    }

    private GattManager() {
    }

    public boolean isScanning() {
        return scanning;
    }

    public void startScan(GattConfig config) {
        if (config == null) {
            return;
        }
        BluetoothLeScanner scanner = scanner();
        if (scanner == null) {
            return;
        }
        // A running scan is stopped first, which also cancels its pending timers, so only the new
        // config's timers are armed.
        if (scanning) {
            stopScan(this.config);
        }
        handler.removeCallbacks(connectTimeout);
        this.config = config;
        seenAddresses.clear();
        retries = 0;
        target = null;
        // If starting throws SecurityException, scanning stays false and no scan timeout is
        // posted, so onTimeout is not called for this attempt.
        try {
            scanner.startScan(scanCallback);
            scanning = true;
        } catch (SecurityException e) {
            LogUtils.error("GattManager startScan " + e);
            return;
        }
        handler.removeCallbacks(scanTimeout);
        handler.postDelayed(scanTimeout, config.getTimeout());
    }

    public void stopScan(GattConfig config) {
        handler.removeCallbacks(scanTimeout);
        handler.removeCallbacks(connectTimeout);
        // Both timers are cancelled even when no scan runs, so calling this during the connect
        // phase also ends the connect timeout and its retries.
        if (!scanning) {
            return;
        }
        scanning = false;
        BluetoothLeScanner scanner = scanner();
        if (scanner != null) {
            try {
                scanner.stopScan(scanCallback);
            } catch (SecurityException e) {
                LogUtils.error("GattManager stopScan " + e);
            }
        }
    }

    private BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return null;
        }
        return adapter.getBluetoothLeScanner();
    }

    /** 名称含识别码（不分大小写）即匹配；没有识别码时匹配任何本品牌手柄（C2 风扇走 DeviceManager） */
    static boolean matches(String name, String identification) {
        // Example: code "pro" matches name "Pad Pro" because both are upper-cased before the
        // contains check; an empty or null name never matches.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (TextUtils.isEmpty(identification)) {
            return com.dortabex.center.utils.ConnectionUtils.isBetopDevice(name) && !name.toUpperCase().contains("C2");
        }
        return name.toUpperCase().contains(identification.toUpperCase());
    }

    private void onFound(BluetoothDevice device) {
        // stopScan cancels connectTimeout, so it must run before the new connectTimeout is posted
        // below.
        stopScan(config);
        target = device;
        BleGattManager.getInstance().connect(device);
        handler.postDelayed(connectTimeout, config.getConnectTimeout());
    }

    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            stopScan(config);
            if (config != null && config.getCallback() != null) {
                config.getCallback().onTimeout();
            }
        }
    };

    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            if (BleGattManager.getInstance().isConnected()) {
                return;
            }
            // Example: retryCount 2 and connectTimeout 5000 give reconnects at 5 s and 10 s and a
            // final check at 15 s.
            if (retries < config.getRetryCount() && target != null) {
                retries++;
                BleGattManager.getInstance().connect(target);
                handler.postDelayed(this, config.getConnectTimeout());
            } else if (config.getCallback() != null) {
                BleGattManager.getInstance().disconnect();
                config.getCallback().onTimeout();
            }
        }
    };

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleResult(result);
                }
            });
        }

        @Override
        public void onBatchScanResults(final List<ScanResult> results) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (ScanResult result : results) {
                        handleResult(result);
                    }
                }
            });
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Only logged; the scan timeout already posted still fires and calls onTimeout when a
            // callback is set.
            LogUtils.error("GattManager scan failed " + errorCode);
        }
    };

    private void handleResult(ScanResult result) {
        // The scanning check drops results already queued on the handler after stopScan or a
        // match.
        if (!scanning || result == null || result.getDevice() == null) {
            return;
        }
        BluetoothDevice device = result.getDevice();
        String address = device.getAddress();
        // New addresses beyond the cap are ignored, but recorded addresses are still matched on
        // every later result; a cap of zero or less records all.
        if (!seenAddresses.contains(address)) {
            if (config.getMaxDeviceCount() > 0 && seenAddresses.size() >= config.getMaxDeviceCount()) {
                return;
            }
            seenAddresses.add(address);
        }
        String name = null;
        if (result.getScanRecord() != null) {
            name = result.getScanRecord().getDeviceName();
        }
        // Falls back to the device's own name when the scan record has none; if that throws
        // SecurityException the name stays empty and matches fails.
        if (TextUtils.isEmpty(name)) {
            try {
                name = device.getName();
            } catch (SecurityException ignored) {
            }
        }
        if (matches(name, config.getIdentification())) {
            onFound(device);
        }
    }
}
