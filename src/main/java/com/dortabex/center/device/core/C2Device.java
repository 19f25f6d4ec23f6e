package com.dortabex.center.device.core;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.dortabex.center.application.ZApplication;
import com.dortabex.center.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * C2 散热器：模式（0 智能、1 静音、2 急冻）、温度和固件版本，走 GATT。
 *
 * 报文：写 [0x10] 读信息，回 [0x10, 版本, 模式, 温度]；写 [0x11, 模式] 设模式，回 [0x11, 模式]；
 * 温度变化时散热器主动发 [0x12, 温度]。
 */
public class C2Device {
    public static final UUID SERVICE_UUID = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb");
    public static final UUID CCC_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public static final int CMD_INFO = 0x10;
    public static final int CMD_MODE = 0x11;
    public static final int CMD_TEMPERATURE = 0x12;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DeviceListener.Callback> listeners = new ArrayList<>();
    private final BluetoothDevice device;
    private final String name;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic writeCharacteristic;
    private StatusListener statusListener;
    private boolean connected;
    private int mode = 1;
    private int temperature;
    private String version = "";

    interface StatusListener {
        void onStatus(C2Device device, boolean connected);
    }

    C2Device(BluetoothDevice device, String name, StatusListener statusListener) {
        this.device = device;
        this.name = name;
        this.statusListener = statusListener;
    }

    void connect() {
        try {
            gatt = device.connectGatt(ZApplication.getAppContext(), false, callback);
        } catch (SecurityException e) {
            LogUtils.error("C2Device connect " + e);
        }
    }

    public void disconnect() {
        if (gatt != null) {
            try {
                gatt.disconnect();
                gatt.close();
            } catch (SecurityException e) {
                LogUtils.error("C2Device disconnect " + e);
            }
            gatt = null;
        }
        setConnected(false);
    }

    public boolean isConnected() {
        return connected;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return device.getAddress();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        write(new byte[]{CMD_MODE, (byte) mode});
    }

    public int getTemperature() {
        return temperature;
    }

    /** 固件版本，两位十六进制串 */
    public String getVersion() {
        return version;
    }

    public String getFirmwareNum() {
        return version;
    }

    /** 重新读取信息 */
    public void refresh() {
        write(new byte[]{CMD_INFO});
    }

    public boolean hasListener(DeviceListener.Callback listener) {
        return listeners.contains(listener);
    }

    public void addListener(DeviceListener.Callback listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(DeviceListener.Callback listener) {
        listeners.remove(listener);
    }

    private void write(byte[] data) {
        if (gatt == null || writeCharacteristic == null) {
            return;
        }
        try {
            writeCharacteristic.setValue(data);
            gatt.writeCharacteristic(writeCharacteristic);
        } catch (SecurityException e) {
            LogUtils.error("C2Device write " + e);
        }
    }

    private void setConnected(boolean value) {
        if (connected == value) {
            return;
        }
        connected = value;
        if (statusListener != null) {
            statusListener.onStatus(this, value);
        }
    }

    void onData(byte[] value) {
        if (value == null || value.length == 0) {
            return;
        }
        for (DeviceListener.Callback l : new ArrayList<>(listeners)) {
            l.onData(value);
        }
        int cmd = value[0] & 0xFF;
        if (cmd == CMD_INFO && value.length >= 4) {
            version = String.format("%02X", value[1] & 0xFF);
            mode = value[2] & 0xFF;
            temperature = value[3];
            for (DeviceListener.Callback l : new ArrayList<>(listeners)) {
                l.onDeviceInfo(version, name);
                l.onTemperatureUpdate();
            }
        } else if (cmd == CMD_MODE && value.length >= 2) {
            mode = value[1] & 0xFF;
            for (DeviceListener.Callback l : new ArrayList<>(listeners)) {
                l.onStatus(CMD_MODE, mode);
            }
        } else if (cmd == CMD_TEMPERATURE && value.length >= 2) {
            temperature = value[1];
            for (DeviceListener.Callback l : new ArrayList<>(listeners)) {
                l.onTemperatureUpdate();
            }
        }
    }

    private final BluetoothGattCallback callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                try {
                    g.discoverServices();
                } catch (SecurityException e) {
                    LogUtils.error("C2Device discover " + e);
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                final BluetoothGatt lost = g;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (gatt == lost) {
                            gatt = null;
                        }
                        try {
                            lost.close();
                        } catch (SecurityException e) {
                            LogUtils.error("C2Device close " + e);
                        }
                        setConnected(false);
                    }
                });
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattService service = g.getService(SERVICE_UUID);
            if (service == null) {
                return;
            }
            writeCharacteristic = service.getCharacteristic(WRITE_UUID);
            BluetoothGattCharacteristic notify = service.getCharacteristic(NOTIFY_UUID);
            try {
                if (notify != null) {
                    g.setCharacteristicNotification(notify, true);
                    BluetoothGattDescriptor descriptor = notify.getDescriptor(CCC_UUID);
                    if (descriptor != null) {
                        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                        g.writeDescriptor(descriptor);
                        return;
                    }
                }
            } catch (SecurityException e) {
                LogUtils.error("C2Device notify " + e);
            }
            ready();
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            ready();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            final byte[] value = characteristic.getValue();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    onData(value);
                }
            });
        }
    };

    private void ready() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setConnected(true);
                refresh();
            }
        });
    }
}
