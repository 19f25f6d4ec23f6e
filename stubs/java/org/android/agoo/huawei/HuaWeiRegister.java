// Stand-in for Umeng's Huawei push channel: registration is only noted.
package org.android.agoo.huawei;

import android.app.Application;
import android.util.Log;

public class HuaWeiRegister {
    private static boolean registered;

    public static void register(Application application) {
        registered = true;
        Log.d("HuaWeiRegister", "registered " + application.getPackageName());
    }
}
