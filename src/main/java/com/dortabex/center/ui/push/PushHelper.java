package com.dortabex.center.ui.push;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.api.UPushRegisterCallback;
import com.umeng.message.entity.UMessage;
import com.dortabex.center.receiver.UMessageDispatcher;
import com.dortabex.center.utils.LogUtils;

import org.android.agoo.huawei.HuaWeiRegister;

public class PushHelper {

    /**
     * Set once per process and never reset.
     */
    private static volatile boolean pushInitialized = false;

    public static void preInit(Context applicationContext, String channel) {
        UMConfigure.preInit(applicationContext, "YOUR_UMENG_APPKEY", channel);
    }
    public static void init(Context applicationContext, String channel) {
        if (pushInitialized) {
            return;
        }
        // Set before the try, so a failed init is not retried on a later call.
        pushInitialized = true;
        try {
            UMConfigure.init(applicationContext,"YOUR_UMENG_APPKEY"
                    ,channel, UMConfigure.DEVICE_TYPE_PHONE,"YOUR_UMENG_MESSAGE_SECRET");
            //获取消息推送代理示例
            PushAgent mPushAgent = PushAgent.getInstance(applicationContext);
            //注册推送服务
            mPushAgent.register(new UPushRegisterCallback() {
                @Override
                public void onSuccess(String deviceToken) {
                    //注册成功会返回device token
                    LogUtils.info("PushUmeng","注册成功：deviceToken：-------->  " + deviceToken);
                }

                @Override
                public void onFailure(String errCode, String errDesc) {
                    LogUtils.error("PushUmeng","注册失败：-------->  s:"+errCode+",s1:"+errDesc);
                }
            });
            // Custom actions and app launches both forward the message to UMessageDispatcher.
            // launchApp calls super first, so the default launch still happens.
            mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler(){
                @Override
                public void dealWithCustomAction(Context context, UMessage uMessage) {
                    LogUtils.info("PushUmeng custom",new Gson().toJson(uMessage));
                    UMessageDispatcher.getInstance().handleMessage(uMessage);
                }

                @Override
                public void launchApp(Context context, UMessage uMessage) {
                    super.launchApp(context, uMessage);
                    LogUtils.info("PushUmeng launch",new Gson().toJson(uMessage));
                    UMessageDispatcher.getInstance().handleMessage(uMessage);
                }
            });
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
            mPushAgent.onAppStart();
            mPushAgent.setDisplayNotificationNumber(10);//最多显示的通知数
            // Init may run in several processes; the Huawei channel is registered only from the
            // main one.
            if (UMUtils.isMainProgress(applicationContext)) {
                //华为通道注册
                registerHuawei(applicationContext);
            }
        } catch (Exception e) {
            // Failures are only printed, and pushInitialized stays true.
            e.printStackTrace();
        }
    }

    /**
     * 注册华为通道
     */
    private static void registerHuawei(Context context){
        // Relies on the application context being an Application instance.
        HuaWeiRegister.register((Application) context.getApplicationContext());
    }
}
