package com.dortabex.center.device.core;

/**
 * C2 散热器的数据回调。
 */
public class DeviceListener {

    public interface Callback {
        void onData(byte[] data);

        void onNotify(String id, String msg);

        void onStatus(int id, int status);

        void onDeviceInfo(String version, String name);

        void onTemperatureUpdate();
    }
}
