package stubdevices;

import com.dortabex.center.iwifiadbtest.NativeUtils;
import com.dortabex.center.iwifiadbtest.WifiAdbUtils;

import java.io.IOException;
import java.net.InetAddress;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

/**
 * Stand-in for the phone's wireless debugging page: while it is open, adbd announces its connect
 * and pairing ports over mDNS on the phone's Wi-Fi address, as Android does under the service
 * types _adb-tls-connect._tcp and _adb-tls-pairing._tcp. The pair and connect commands themselves
 * are answered by the NativeUtils stand-in, on these ports only.
 */
public class WirelessDebuggingPeer {

    private JmDNS jmDNS;

    public void start(android.content.Context context) {
        try {
            jmDNS = JmDNS.create(InetAddress.getByName(WifiAdbUtils.getLocalIpAddress(context)));
            jmDNS.registerService(ServiceInfo.create("_adb-tls-connect._tcp.local.", "adb-standin", 37001, "adbd"));
            jmDNS.registerService(ServiceInfo.create("_adb-tls-pairing._tcp.local.", "adb-standin", 41001, "adbd"));
            NativeUtils.connectPort = 37001;
            NativeUtils.pairingPort = 41001;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        NativeUtils.connectPort = -1;
        NativeUtils.pairingPort = -1;
        if (jmDNS != null) {
            try {
                jmDNS.close();
            } catch (IOException ignored) {
            }
            jmDNS = null;
        }
    }
}
