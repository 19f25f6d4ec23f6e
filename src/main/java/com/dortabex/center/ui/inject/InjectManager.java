/*
 * Asks the mapping service to inject in a mode and reports the outcome on the main thread through
 * the one registered InjectStatusCallback. inject connects and sends the request in the
 * background. The reply arrives through onMessage, which this singleton receives because its
 * constructor registers it with SocketClient.
 */
package com.dortabex.center.ui.inject;

import com.dortabex.center.application.ZApplication;

/**
 * Starts the mapping on this phone: connects to the mapping service and asks it to inject in the
 * given mode ("inject#mode"); the service answers "injected#<1|0>#mode".
 */
public class InjectManager implements SocketClient.MessageListener {

    /**
     * Milliseconds inject waits for SocketClient.isConnect, polling every 50 ms.
     */
    private static final long CONNECT_WAIT = 3000;

    public interface InjectStatusCallback {
        void onResult(boolean success, int mode);
    }

    private static InjectManager instance;

    private InjectStatusCallback callback;
    private boolean injected;

    public static synchronized InjectManager getInstance() {
        if (instance == null) {
            instance = new InjectManager();
        }
        return instance;
    }

    private InjectManager() {
        SocketClient.getInstance().addListener(this);
    }

    public void setCallback(InjectStatusCallback callback) {
        this.callback = callback;
    }

    public boolean isInjected() {
        // Needs both the last reply and a live socket; onMessage also clears the flag on a version
        // line or a disconnect.
        return injected && SocketClient.isConnect;
    }

    public void inject(final int mode) {
        ZApplication.runInBackground(new Runnable() {
            @Override
            public void run() {
                SocketClient client = SocketClient.getInstance();
                client.connect();
                long end = System.currentTimeMillis() + CONNECT_WAIT;
                while (!SocketClient.isConnect && System.currentTimeMillis() < end) {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                // Only failure is reported here; success comes later from the service's injected
                // reply.
                if (!SocketClient.isConnect || !client.send("inject#" + mode)) {
                    deliver(false, mode);
                }
            }
        });
    }

    @Override
    public void onMessage(String name, String value) {
        // A new or closed connection is a new service process, which has not injected yet.
        if ("version".equals(name) || SocketClient.DISCONNECTED.equals(name)) {
            injected = false;
            return;
        }
        if (!"injected".equals(name)) {
            return;
        }
        // Example: value "1#2" gives success true and mode 2; value "0" gives false and mode 0.
        String[] parts = value.split("#");
        boolean success = "1".equals(parts[0]);
        int mode = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        injected = success;
        deliver(success, mode);
    }

    private void deliver(final boolean success, final int mode) {
        // Posted to the main thread, so callback is read when the runnable runs, not when the
        // reply arrived.
        ZApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResult(success, mode);
                }
            }
        });
    }
}
