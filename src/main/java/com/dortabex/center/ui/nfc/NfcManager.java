package com.dortabex.center.ui.nfc;

import android.util.Log;

import com.dortabex.center.business.activate.InjectStateManager;
import com.dortabex.center.ui.nfc.connection.NfcConnection;
import com.dortabex.center.ui.nfc.runner.NfcRunner;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NfcManager {

    private static NfcManager instance;

    private NfcConnection connection = null;
    private NfcRunner runner;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final NfcRunner.NfcRunnerListener runnerListener = new NfcRunner.NfcRunnerListener() {
        @Override
        public void onStopped(Exception intentionalStop) {
            Log.d("nfcManager", "Runner stopped.");
        }

        @Override
        public void onData(byte[] data) {
            // Bytes are decoded with the platform default charset.
            Log.d("nfcManager", new String(data));
        }
    };

    private NfcManager() {
    }

    public static NfcManager getInstance() {
        if (instance == null) {
            // The lock is InjectStateManager.class, so creation shares that lock with any other
            // code that synchronizes on it.
            synchronized (InjectStateManager.class) {
                if (instance == null) {
                    instance = new NfcManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stops the runner before closing the connection. A failing close is ignored and both fields
     * are still cleared, so calling close again is harmless.
     */
    public void close() {
        if (runner != null) {
            runner.stop();
            runner = null;
        }
        if (connection != null) {
            try {
                connection.close();
            } catch (IOException e) {
            }
            connection = null;
        }
    }
}
