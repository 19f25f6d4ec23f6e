/*
 * Reads and switches the default Bluetooth adapter, and can turn it off and back on. refresh(true)
 * raises reopenPending and disables the adapter; the receiver registered in init waits for
 * STATE_OFF and then enables it again, so init must have run first or the adapter stays off.
 * onEnableResult lowers the flag so that a later STATE_OFF does not turn the adapter back on.
 */
package com.dortabex.center.business.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dortabex.center.utils.LogUtils;

/**
 * 蓝牙开关：查询、关闭后重新打开（refresh）。init 后监听开关变化，refresh 关掉的蓝牙在关闭完成后自动再打开。
 */
public class BluetoothSwitchManager {
    private static BluetoothSwitchManager instance;

    private Context context;
    private boolean reopenPending;

    public static BluetoothSwitchManager getInstance() {
        if (instance == null) {
            synchronized (BluetoothSwitchManager.class) {
                if (instance == null) {
                    instance = new BluetoothSwitchManager();
                }
            }
        }
        return instance;
    }

    private BluetoothSwitchManager() {
    }

    public void init(Context context) {
        // Registers the receiver only once; later calls keep the first context.
        if (this.context != null) {
            return;
        }
        // Uses the application context so the receiver outlives any activity that was passed in.
        this.context = context.getApplicationContext();
        this.context.registerReceiver(stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public boolean isInitialized() {
        return context != null;
    }

    public boolean isEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Gives false on a device without an adapter.
        return adapter != null && adapter.isEnabled();
    }

    public void setEnabled(boolean enabled) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            return;
        }
        try {
            if (enabled) {
                adapter.enable();
            } else {
                adapter.disable();
            }
        } catch (SecurityException e) {
            LogUtils.error("BluetoothSwitchManager " + e);
        }
    }

    /** reopen 为 true 时关掉蓝牙、关好后再打开；为 false 时只保证蓝牙开着 */
    public void refresh(boolean reopen) {
        // With reopen and Bluetooth on, it turns the adapter off and the receiver reopens it.
        // Otherwise it only turns Bluetooth on if it is off, so refresh(true) on a disabled
        // adapter just enables it.
        if (reopen && isEnabled()) {
            reopenPending = true;
            setEnabled(false);
        } else if (!isEnabled()) {
            setEnabled(true);
        }
    }

    /** 系统打开蓝牙的对话框返回 */
    public void onEnableResult() {
        reopenPending = false;
    }

    private final BroadcastReceiver stateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing state reads as 0, which is not STATE_OFF.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            if (state == BluetoothAdapter.STATE_OFF && reopenPending) {
                // Lowered before enabling, so each refresh reopens the adapter only once.
                reopenPending = false;
                setEnabled(true);
            }
        }
    };
}
