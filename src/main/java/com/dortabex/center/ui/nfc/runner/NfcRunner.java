package com.dortabex.center.ui.nfc.runner;

/**
 * NfcManager 持有的标签读取任务：close 时由 stop 停下。
 */
public class NfcRunner {
    private volatile boolean running;

    public interface NfcRunnerListener {
        /** intentionalStop 为 null 表示 stop() 正常停止，否则为出错的原因 */
        void onStopped(Exception intentionalStop);

        void onData(byte[] data);
    }

    public void stop() {
        running = false;
    }
}
