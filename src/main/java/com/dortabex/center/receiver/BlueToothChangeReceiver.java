/*
 * Receives Bluetooth broadcasts and turns each into app-side effects: input-profile connection
 * changes, adapter on/off changes, ACL connects and disconnects, a GATT disconnect action and
 * pairing requests. The effects are delayed device-list refreshes, event-bus posts, DebugInjector
 * notifications, an OTA preference reset or automatic PIN entry. A broadcast whose device extra is
 * missing or has an empty name returns early, so every later branch can call device.getName()
 * without a null check. A static ConnectionListener is shared by all instances and notified on ACL
 * connect. Every branch runs inside one try/catch, so exceptions are printed rather than thrown
 * out of onReceive.
 */
package com.dortabex.center.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dortabex.center.application.ZApplication;
import com.dortabex.center.application.AppState;
import com.dortabex.center.business.activate.SearchStatistics;
import com.dortabex.center.business.otto.BtStateChangedEvent;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.DeviceCountChangeEvent;
import com.dortabex.center.ui.activity.FirmwareUpdateActivity;
import com.dortabex.center.ui.gatt.OtaPrefs;
import com.dortabex.center.ui.inject.DebugInjector;
import com.dortabex.center.utils.DeviceListUtils;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.BluetoothUtils;
import com.dortabex.center.utils.ConnectionUtils;

/**
 * 监听蓝牙连接状态改变
 */
public class BlueToothChangeReceiver extends BroadcastReceiver {
    /**
     * Callback invoked from the ACL_CONNECTED branch, after the connected BtStateChangedEvent has
     * been posted.
     */
    public interface ConnectionListener {
        void onConnectionReady();

    }
    /**
     * Static so that a listener registered through setListener reaches whichever receiver instance
     * the system creates; only one listener is held at a time.
     */
    private static ConnectionListener listener;

    /**
     * Replaces any earlier listener; passing null turns the callback off.
     */
    public static void setListener(ConnectionListener listener) {
        BlueToothChangeReceiver.listener = listener;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        try {
            String action = intent.getAction();
            // Null for broadcasts that carry no EXTRA_DEVICE; the check below handles that case.
            final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            LogUtils.debug("BlueToothChangeReceiver onReceive device name -= " + (device != null ? device.getName() : null)
                    + " --handleName-= " + AppState.lastScanResult + " --address-= " + device
                    + "\n --action-= " + action);

            // Missing or nameless devices only trigger a refresh, and only while Bluetooth is
            // enabled; no action-specific handling runs for them.
            if (device == null || TextUtils.isEmpty(device.getName())) {
                if (BluetoothUtils.isBluetoothEnabled()) {
                    // The refresh is posted with a delay of 200 rather than run inline inside
                    // onReceive.
                    ZApplication.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DeviceListUtils.refresh(context);
                        }
                    }, 200);
                }
                return;
            }
            // Input (HID) profile connection changes, matched by their literal action string.
            if ("android.bluetooth.input.profile.action.CONNECTION_STATE_CHANGED".equals(action)) {
                // The default 0 equals BluetoothProfile.STATE_DISCONNECTED, so a broadcast without
                // the extra is handled as a disconnect and still schedules the refresh below.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
                BluetoothDevice device1 = intent.getParcelableExtra(
                    BluetoothDevice.EXTRA_DEVICE);
                String name = device.getName();
                // name cannot be null here because the empty-name check above already returned;
                // the trimmed name becomes the search keyword only while the rotation-lock flag is
                // set.
                if (AppState.isRotationLocked) {
                    AppState.lastSearchKeyword = name.trim();
                }
                LogUtils.debug("BlueToothChangeReceiver INPUT_ACTION device=" + device1 + ", state="
                    + describeState(state));

                // Only settled states refresh the list and post DeviceCountChangeEvent; CONNECTING
                // (1) and DISCONNECTING (3) are only logged.
                if (state == BluetoothProfile.STATE_CONNECTED || state == BluetoothProfile.STATE_DISCONNECTED) {
                    ZApplication.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            DeviceListUtils.refresh(context);
                            BusProvider.post(new DeviceCountChangeEvent());
                        }
                    },200);
                }
            } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    LogUtils.debug("BlueToothChangeReceiver device ACTION_STATE_CHANGED ");
                    // Integer.MIN_VALUE matches no adapter state, so a missing extra never takes
                    // the TURNING_OFF branch, though the event is still posted with that value.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE);
                    BusProvider.post(new BtStateChangedEvent(state));
                    // DebugInjector is told at TURNING_OFF, before the adapter reaches STATE_OFF.
                    if (state == BluetoothAdapter.STATE_TURNING_OFF) {
                        DebugInjector.getInstance().onBluetoothDisconnected();
                    }
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                LogUtils.debug("BlueToothChangeReceiver device ACTION_ACL_CONNECTED ");
                // Reuses the adapter's STATE_CONNECTED constant so that bus subscribers see ACL
                // connects in the same form as adapter state changes.
                int state = BluetoothAdapter.STATE_CONNECTED;
                BusProvider.post(new BtStateChangedEvent(state));
                if (null != listener) {
                    listener.onConnectionReady();
                }
                // Schedules the delayed handle-name report after the listener has run.
                syncHandleName();
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                LogUtils.debug("BlueToothChangeReceiver disconnect ACTION_ACL_DISCONNECTED device name -= "
                        + device.getName());
                 // With lastScanResult "A" and a disconnecting device named "B", only a log line
                 // is written. An empty lastScanResult, or a matching name, posts the disconnected
                 // event and notifies DebugInjector.
                 if((!TextUtils.isEmpty(AppState.lastScanResult) && !device.getName().equals(AppState.lastScanResult))){
                     LogUtils.debug("BlueToothChangeReceiver device name -= "
                             + device.getName() + " --handleName-= " + AppState.lastScanResult);
                } else {
                    LogUtils.debug("BlueToothChangeReceiver disconnect device name -= "
                            + device.getName());
                    int state = BluetoothAdapter.STATE_DISCONNECTED;
                    BusProvider.post(new BtStateChangedEvent(state));
                    DebugInjector.getInstance().onBluetoothDisconnected();
                }
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                LogUtils.debug("BlueToothChangeReceiver ACTION_GATT_DISCONNECTED");
                // The stored OTA file names, path and bootloader state are reset to "Default" and
                // the row number to 0 only while a firmware upgrade is flagged as started.
                if (FirmwareUpdateActivity.mFileupgradeStarted) {
                    //清除SP缓存中的信息
                    OtaPrefs.putString(context, "PREF_OTA_FILE_ONE_NAME", "Default");
                    OtaPrefs.putString(context, "PREF_OTA_FILE_TWO_PATH", "Default");
                    OtaPrefs.putString(context, "PREF_OTA_FILE_TWO_NAME", "Default");
                    OtaPrefs.putString(context, "PREF_BOOTLOADER_STATE", "Default");
                    OtaPrefs.putInt(context, "PREF_PROGRAM_ROW_NO", 0);
                }
            } else if ("android.bluetooth.device.action.PAIRING_REQUEST".equals(action)) {
                // Reads the same extra as device, so it is non-null and named by this point.
                BluetoothDevice btDevice = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String handname = btDevice.getName();
                LogUtils.debug("BlueToothChangeReceiver PAIRING_REQUEST_ACTION device="
                        + btDevice + ", bondState="
                        + btDevice.getBondState());
                // Only names accepted by isAutoPairDevice, and only when not yet bonded, get the
                // fixed PIN string.
                if (ConnectionUtils.isAutoPairDevice(handname)) {
                    int bondState = btDevice.getBondState();
                    if (bondState != BluetoothDevice.BOND_BONDED) {
                        try {
                            ConnectionUtils.setPin(btDevice
                                    .getClass(), btDevice, "0000");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps the numeric values of the BluetoothProfile connection states (0–3) to names for
     * logging; any other value, for example 7, becomes "STATE_OTHER 7".
     */
    private String describeState(int state) {
        switch (state) {
            case 0:
                return "STATE_DISCONNECTED";
            case 1:
                return "STATE_CONNECTING";
            case 2:
                return "STATE_CONNECTED";
            case 3:
                return "STATE_DISCONNECTING";
            default:
                return "STATE_OTHER " + state;
        }
    }

    /**
     * Waits 8000 on the main posting path, then hops to a background thread for the report.
     * lastScanResult is read when the task runs, not when syncHandleName is called, so a value set
     * during the delay is the one reported; empty or null values are skipped.
     */
    public static void syncHandleName() {
        ZApplication.postDelayed(new Runnable() {
            @Override
            public void run() {
                ZApplication.runInBackground(new Runnable() {
                    @Override
                    public void run() {
                        String hname = AppState.lastScanResult;
                        if (!TextUtils.isEmpty(hname)) {
                            SearchStatistics.reportHandleName(hname);
                        }
                    }
                });


            }
        }, 8000);
    }
}
