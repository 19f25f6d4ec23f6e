// Stand-in for the native adb library behind NativeUtils (libadb JNI). It answers pair, connect
// and tcpip as the phone's adbd would: pair and connect reach adbd only on the ports it announced
// (pairingPort, connectPort), pairing succeeds only with the code the phone shows
// (adbdPairingCode), connect only after pairing, and tcpip restarts adbd on the given port.
package com.dortabex.center.iwifiadbtest;

public class NativeUtils {

    /** The pairing code the phone's wireless-debugging page shows. */
    public static volatile String adbdPairingCode = "";
    /** The pairing and connect ports adbd announces over mDNS (set by the wireless debugging page). */
    public static volatile int pairingPort = -1;
    public static volatile int connectPort = -1;
    /** Runs when adbd restarts in TCP mode (the launcher starts the mapping service there). */
    public static volatile Runnable onTcpip;

    private static String pin = "";
    private static boolean paired;
    private static String connected;

    public static boolean loadLibrary() {
        return true;
    }

    public static void setPin(String code) {
        pin = code == null ? "" : code;
    }

    public static void setTmpPath(String path) {
    }

    public static void startServer() {
    }

    public static synchronized void reset() {
        paired = false;
        connected = null;
        pin = "";
    }

    public static synchronized String execCommand(String command) {
        String[] parts = command.trim().split("\\s+");
        String verb = parts[0];
        String target = parts.length > 1 ? parts[1] : "";
        if ("pair".equals(verb)) {
            if (port(target) != pairingPort) {
                return "Failed: Unable to start pairing client.";
            }
            if (adbdPairingCode.length() > 0 && adbdPairingCode.equals(pin)) {
                paired = true;
                return "Successfully paired to " + target + " [guid=adb-standin]";
            }
            return "Failed: Wrong password or connection was dropped.";
        }
        if ("connect".equals(verb)) {
            if (!paired || port(target) != connectPort) {
                return "failed to connect to " + target;
            }
            if (target.equals(connected)) {
                return "already connected to " + target;
            }
            connected = target;
            return "connected to " + target;
        }
        if ("tcpip".equals(verb)) {
            if (connected == null) {
                return "error: no devices/emulators found";
            }
            Runnable hook = onTcpip;
            if (hook != null) {
                hook.run();
            }
            return "restarting in TCP mode port: " + target;
        }
        return "unknown command " + verb;
    }

    private static int port(String target) {
        try {
            return Integer.parseInt(target.substring(target.lastIndexOf(':') + 1));
        } catch (NumberFormatException e) {
            return -2;
        }
    }
}
