package stubdevices;

import com.dortabex.center.iwifiadbtest.NativeUtils;
import com.dortabex.center.ui.inject.SocketClient;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the mapping service that adb starts on the phone: a line server on 127.0.0.1 that
 * speaks SocketClient's protocol. It answers "hello" with "version#<name>", "inject#<mode>" with
 * "injected#1#<mode>", "resetMapping" with "resetMapping#1" (the reset is done), and
 * keeps (and prints) every line it is sent (overlay points, templates, editor commands) for the launcher and
 * tests to read. start() points SocketClient at it;
 * startOnTcpip() starts it only once the adb stand-in restarts adbd in TCP mode, as activation
 * does on a phone.
 */
public class MappingServicePeer {

    private final String versionName;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final List<PrintWriter> clients = new CopyOnWriteArrayList<>();
    private ServerSocket server;

    public MappingServicePeer(String versionName) {
        this.versionName = versionName;
    }

    public synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = new ServerSocket(0, 4, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        SocketClient.host = "127.0.0.1";
        SocketClient.port = server.getLocalPort();
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                acceptLoop();
            }
        }, "mapping-service-peer");
        accept.setDaemon(true);
        accept.start();
    }

    /** Starts the service when NativeUtils' adbd restarts in TCP mode (after pairing). */
    public void startOnTcpip() {
        NativeUtils.onTcpip = new Runnable() {
            @Override
            public void run() {
                start();
                SocketClient.getInstance().connect();
            }
        };
    }

    public synchronized void stop() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
            }
            server = null;
        }
        for (PrintWriter client : clients) {
            client.close();
        }
        clients.clear();
    }

    public int port() {
        return server == null ? -1 : server.getLocalPort();
    }

    /** Every line the app sent, oldest first. */
    public List<String> received() {
        return received;
    }

    /** Sends a line to the connected app(s). */
    public void send(String line) {
        for (PrintWriter client : clients) {
            client.println(line);
        }
    }

    private void acceptLoop() {
        while (true) {
            final Socket socket;
            try {
                ServerSocket s;
                synchronized (this) {
                    s = server;
                }
                if (s == null) {
                    return;
                }
                socket = s.accept();
            } catch (IOException e) {
                return;
            }
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    serve(socket);
                }
            }, "mapping-service-client");
            reader.setDaemon(true);
            reader.start();
        }
    }

    private void serve(Socket socket) {
        PrintWriter out = null;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            out = new PrintWriter(socket.getOutputStream(), true);
            clients.add(out);
            String line;
            while ((line = in.readLine()) != null) {
                received.add(line);
                System.out.println("[mapping-service] received: " + line);
                if (line.startsWith("hello")) {
                    out.println("version#" + versionName);
                } else if (line.startsWith("inject#")) {
                    out.println("injected#1#" + line.substring("inject#".length()));
                } else if (line.equals("resetMapping")) {
                    out.println("resetMapping#1");
                }
            }
        } catch (IOException ignored) {
        } finally {
            if (out != null) {
                clients.remove(out);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
