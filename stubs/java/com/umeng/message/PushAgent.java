// Stand-in for Umeng push's PushAgent: registration answers a local device token; a tapped
// notification is handed to the registered click handler with notificationClicked (the launcher calls it).
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private Context context;
    private UmengNotificationClickHandler clickHandler;
    private String deviceToken;
    private String alias;
    private int displayNotificationNumber;
    private boolean started;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        instance.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        return instance;
    }

    public void register(UPushRegisterCallback callback) {
        if (deviceToken == null) {
            // The token is made locally here; Umeng's register gets it from its server and can
            // call onFailure.
            deviceToken = UUID.randomUUID().toString().replace("-", "");
        }
        if (callback != null) {
            callback.onSuccess(deviceToken);
        }
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.clickHandler = handler;
    }

    public void notificationClicked(UMessage msg) {
        UmengNotificationClickHandler handler = clickHandler == null ? new UmengNotificationClickHandler() : clickHandler;
        // Anything but go_custom launches the app here, whereas Umeng's handler also serves go_url
        // and go_activity.
        if ("go_custom".equals(msg.after_open)) {
            handler.dealWithCustomAction(context, msg);
        } else {
            handler.launchApp(context, msg);
        }
    }

    public void onAppStart() {
        started = true;
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public void setAlias(String alias, String type, UTrack.ICallBack callback) {
        this.alias = alias;
        Log.d("PushAgent", "alias " + type + ":" + alias);
        if (callback != null) {
            callback.onMessage(true, "");
        }
    }
}
