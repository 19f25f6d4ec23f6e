package com.dortabex.center.ui.inject;

import com.dortabex.center.application.ZApplication;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.InjectStatusEvent;
import com.dortabex.center.ui.gatt.BleGattManager;
import com.dortabex.center.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The socket to the mapping service, which adb starts on the phone. One text line per message,
 * "name#value": the app says "hello#<client>", the service answers "version#<name>" and then
 * answers or reports with lines of its own. isConnect tells everyone whether the service answers.
 */
public class SocketClient {

    private static final String TAG = "SocketClient";

    public static String host = "127.0.0.1";
    public static int port = 27183;

    /** The name listeners are told when the connection closes. */
    public static final String DISCONNECTED = "disconnected";

    public static volatile boolean isConnect;
    public static String injectVersionName = "";

    /** Told every line the service sends. */
    public interface MessageListener {
        void onMessage(String name, String value);
    }

    private static SocketClient instance;

    private final List<MessageListener> listeners = new CopyOnWriteArrayList<>();
    private Socket socket;
    private PrintWriter writer;
    private boolean connecting;

    public static synchronized SocketClient getInstance() {
        if (instance == null) {
            instance = new SocketClient();
        }
        return instance;
    }

    public void addListener(MessageListener listener) {
        listeners.add(listener);
    }

    /** Connects in the background unless connected or already trying. */
    public synchronized void connect() {
        if (isConnect || connecting) {
            return;
        }
        connecting = true;
        ZApplication.runInBackground(new Runnable() {
            @Override
            public void run() {
                readLoop();
            }
        });
    }

    private void readLoop() {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), 2000);
            BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            synchronized (this) {
                socket = s;
                writer = new PrintWriter(s.getOutputStream(), true);
                writer.println("hello#app");
            }
            String line;
            while ((line = reader.readLine()) != null) {
                int sep = line.indexOf('#');
                String name = sep < 0 ? line : line.substring(0, sep);
                String value = sep < 0 ? "" : line.substring(sep + 1);
                if ("version".equals(name)) {
                    injectVersionName = value;
                    setConnected(true);
                } else if ("resetMapping".equals(name)) {
                    ZApplication.runOnMainThread(() -> BusProvider.post(new InjectStatusEvent(false)));
                }
                for (MessageListener listener : listeners) {
                    listener.onMessage(name, value);
                }
            }
        } catch (IOException e) {
            LogUtils.debug(TAG, "mapping service: " + e.getMessage());
        } finally {
            synchronized (this) {
                socket = null;
                writer = null;
            }
            try {
                s.close();
            } catch (IOException ignored) {
            }
            for (MessageListener listener : listeners) {
                listener.onMessage(DISCONNECTED, "");
            }
            setConnected(false);
            // Only now may a new connection start: isConnect no longer tells of the old one.
            synchronized (this) {
                connecting = false;
            }
        }
    }

    private void setConnected(final boolean connected) {
        if (isConnect == connected) {
            return;
        }
        isConnect = connected;
        ZApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                BusProvider.post(new InjectStatusEvent(!connected));
            }
        });
    }

    /** Sends one line; false when the service is not connected. */
    public boolean send(final String line) {
        final PrintWriter out;
        synchronized (this) {
            out = writer;
        }
        if (out == null) {
            return false;
        }
        ZApplication.runInBackground(new Runnable() {
            @Override
            public void run() {
                synchronized (SocketClient.this) {
                    out.println(line);
                }
            }
        });
        return true;
    }

    /** Closes the connection and waits (up to a second) until the reader has finished. */
    public void disconnect() {
        synchronized (this) {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
        }
        long end = System.currentTimeMillis() + 1000;
        while (isConnecting() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private synchronized boolean isConnecting() {
        return connecting;
    }

    /** Tells the service a pad connected, with its name. */
    public void notifyJavaDeviceConnected() {
        send("deviceConnected#" + (BleGattManager.firmwareVersion == null ? "" : BleGattManager.firmwareVersion));
    }

    /** Sends the pad's mode to the service. */
    public void sendDeviceStatus2Java() {
        send("deviceStatus#" + BleGattManager.configMode);
    }
}
