package com.dortabex.center.ui.nfc.runner;

import com.dortabex.center.ui.nfc.connection.NfcConnection;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

/**
 * 在后台反复向标签发送同一条命令，把回的数据交给监听者，直到 stop 或出错。
 */
public class NfcRunner {
    private final NfcConnection connection;
    private final byte[] command;
    private final NfcRunnerListener listener;
    private volatile boolean running;

    public interface NfcRunnerListener {
        /** intentionalStop 为 null 表示 stop() 正常停止，否则为出错的原因 */
        void onStopped(Exception intentionalStop);

        void onData(byte[] data);
    }

    public NfcRunner(NfcConnection connection, byte[] command, NfcRunnerListener listener) {
        this.connection = connection;
        this.command = command;
        this.listener = listener;
    }

    public void start(ExecutorService executor) {
        running = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    connection.connect();
                    while (running) {
                        listener.onData(connection.transceive(command));
                    }
                } catch (IOException e) {
                    error = e;
                }
                running = false;
                listener.onStopped(error);
            }
        });
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        running = false;
    }
}
