package com.dortabex.center.business.activate;

import com.dortabex.center.application.ZApplication;
import com.dortabex.center.ui.inject.DebugInjector;
import com.dortabex.center.ui.inject.SocketClient;

import java.io.File;

/**
 * State of the mapping service's resources on this phone: the folder of its files (videos,
 * configs) and whether the running service is older than the one the app carries.
 */
public class InjectStateManager {

    /** The version of the mapping service this app carries. */
    public static String bundledVersion = "1.0.0";

    private static InjectStateManager instance;

    public final File resourceDir;

    public static synchronized InjectStateManager getInstance() {
        if (instance == null) {
            instance = new InjectStateManager();
        }
        return instance;
    }

    private InjectStateManager() {
        resourceDir = new File(ZApplication.getAppContext().getFilesDir(), "inject");
        resourceDir.mkdirs();
    }

    /** True when the connected service reports an older version than the bundled one. */
    public boolean needUpdate() {
        if (!SocketClient.isConnect) {
            return false;
        }
        return compare(SocketClient.injectVersionName, bundledVersion) < 0;
    }

    /** Asks the service to drop its mappings. */
    public void resetMapping() {
        DebugInjector.getInstance().sendCommand("resetMapping");
    }

    static int compare(String a, String b) {
        String[] x = (a == null ? "" : a).split("\\.");
        String[] y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? toInt(x[i]) : 0;
            int q = i < y.length ? toInt(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
