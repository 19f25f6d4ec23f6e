/*
 * Holds the settings for one peripheral scan and connect, filled in only through GattConfigBuilder
 * because the constructor is private. GattManager reads the timeouts, device cap, retry count,
 * name code and callback while it scans and connects.
 */
package com.dortabex.center.ui.gatt;

/**
 * 一次外设扫描的参数：扫描超时、连接超时、最多记录的设备数、重试次数和名称里的识别码。
 */
public class GattConfig {
    /**
     * Scan timeout in milliseconds, used as the Handler delay before the scan gives up.
     */
    private long timeout;
    private long connectTimeout;
    /**
     * Cap on the distinct addresses recorded during one scan; zero or less means no cap.
     */
    private int maxDeviceCount;
    /**
     * Extra connect attempts after the first; with 2, up to three attempts are made.
     */
    private int retryCount;
    private String identification;
    private GattCallback callback;

    private GattConfig() {
    }

    public long getTimeout() {
        return timeout;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public int getMaxDeviceCount() {
        return maxDeviceCount;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getIdentification() {
        return identification;
    }

    public GattCallback getCallback() {
        return callback;
    }

    public interface GattCallback {
        /** 超时内没有找到或连不上外设 */
        void onTimeout();
    }

    public static class GattConfigBuilder {
        /**
         * build returns this same instance, so setters called after build still change the config
         * already handed out.
         */
        private final GattConfig config = new GattConfig();

        public GattConfigBuilder setTimeout(long timeout) {
            config.timeout = timeout;
            return this;
        }

        public GattConfigBuilder setConnectTimeout(long connectTimeout) {
            config.connectTimeout = connectTimeout;
            return this;
        }

        public GattConfigBuilder setMaxDeviceCount(int maxDeviceCount) {
            config.maxDeviceCount = maxDeviceCount;
            return this;
        }

        public GattConfigBuilder setRetryCount(int retryCount) {
            config.retryCount = retryCount;
            return this;
        }

        public GattConfigBuilder setIdentification(String identification) {
            config.identification = identification;
            return this;
        }

        public GattConfigBuilder setCallback(GattCallback callback) {
            config.callback = callback;
            return this;
        }

        public GattConfig build() {
            return config;
        }
    }
}
