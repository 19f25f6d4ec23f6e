/*
 * Turns a Umeng push message into a screen launch. handleMessage takes the "event" and "data"
 * strings from the message extras and passes them to dispatch. dispatch picks a target page by
 * event id and parses the data JSON with Gson into the matching PushUmeng type. Every launch uses
 * the application context, so each Intent carries FLAG_ACTIVITY_NEW_TASK. Each listed event id
 * first starts MainActivity when ActivityStackManager does not hold it, then opens its target. Any
 * exception in a branch, including bad or missing JSON, ends in the catch, which opens
 * MainActivity instead.
 */
package com.dortabex.center.receiver;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.umeng.message.entity.UMessage;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.PushUmeng;
import com.dortabex.center.business.activate.ActivityStackManager;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.activity.CommonWebviewActivity;
import com.dortabex.center.ui.activity.MainActivity;
import com.dortabex.center.ui.activity.ShuoyouWebActivity;
import com.dortabex.center.ui.activity.WebViewActivity;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.utils.JumpUtil;
import com.dortabex.center.utils.LogUtils;

public class UMessageDispatcher {
    /**
     * Returns the one shared dispatcher held by SingletonHolder.
     */
    public static UMessageDispatcher getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private UMessageDispatcher() {

    }

    /**
     * 处理消息
     *
     * @param msg 消息
     */
    public void handleMessage(UMessage msg) {
        // Messages without extras are ignored. If the extras lack the "event" key, the id is null,
        // and the switch in dispatch throws on it and falls back to opening MainActivity, unless
        // the first-launch check returns earlier.
        if (msg.extra != null) {
            String eventId = msg.extra.get("event");
            String jsonObject = msg.extra.get("data");
            dispatch(eventId, jsonObject);
        }
    }

    /**
     * 分发消息
     *
     * @param eventId eventId
     * @param json    数据
     */
    public void dispatch(String eventId, String json) {
        // The flag defaults to true, so until some other code stores false under "first_enter",
        // every push is dropped here without opening anything.
        if (PreferenceHelper.getInstance().getBoolean("first_enter", true)) {
            //第一次进入直接不处理
            return;
        }
        // This fallback intent opens the main screen and is what the default case and the catch
        // start. NEW_TASK is needed because the application context is not an Activity;
        // RESET_TASK_IF_NEEDED asks the system to reset the task if it is being brought to the
        // front.
        Intent intent = new Intent(ZApplication.getAppContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            // Event ids are compared as strings; an id not listed here, such as "5", reaches the
            // default case and only opens the main screen.
            switch (eventId) {
                case "2":
                    //跳转到shuoyou 网页
                    if (!ActivityStackManager.getInstance().hasActivity(MainActivity.class)) {
                        ZApplication.getAppContext().startActivity(intent);
                    }
                    // A null or malformed data string leaves this object null or makes Gson throw;
                    // either way the failure happens inside the try and the main screen opens
                    // instead.
                    PushUmeng.PushShuoyouDetail pushShuoyouDetail = new Gson().fromJson(json, PushUmeng.PushShuoyouDetail.class);
                    Intent shuoyouIntent = new Intent(ZApplication.getAppContext(), ShuoyouWebActivity.class);
                    shuoyouIntent.putExtra("shuoyou_data", pushShuoyouDetail.copyToShuoyouDetail());
                    shuoyouIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ZApplication.getAppContext().startActivity(shuoyouIntent);
                    break;
                case "3":
                    //跳转到话题详情
                    if (!ActivityStackManager.getInstance().hasActivity(MainActivity.class)) {
                        ZApplication.getAppContext().startActivity(intent);
                    }
                    PushUmeng.PushSubject pushSubject = new Gson().fromJson(json, PushUmeng.PushSubject.class);
                    // Subject type 1 opens the detail page by id; any other type opens the
                    // favorite page with the id and an "enter_type" of "From Notification".
                    if (pushSubject.getSubjectType() == 1) {
                        LoginNavigator.openDetailByIdPageInNewTask(ZApplication.getAppContext(), pushSubject.getSubjectId() + "");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", pushSubject.getSubjectId() + "");
                        bundle.putString("enter_type", "From Notification");
                        LoginNavigator.openFavoritePageInNewTask(ZApplication.getAppContext(), bundle);
                    }
                    break;
                case "1":
                    //跳转游戏详情
                    if (!ActivityStackManager.getInstance().hasActivity(MainActivity.class)) {
                        ZApplication.getAppContext().startActivity(intent);
                    }
                    PushUmeng.PushGameDetail pushGameDetail = new Gson().fromJson(json, PushUmeng.PushGameDetail.class);
                    // The id becomes a string by concatenation, e.g. game id 42 becomes "42".
                    String gameId = pushGameDetail.getGameId() + "";
                    LoginNavigator.openGamePageInNewTask(ZApplication.getAppContext(), gameId, "notification", false);
                    break;
                case "4":
                    //跳转网页，根据类型选择内置或系统浏览器
                    if (!ActivityStackManager.getInstance().hasActivity(MainActivity.class)) {
                        ZApplication.getAppContext().startActivity(intent);
                    }
                    PushUmeng.PushWeb pushWeb = new Gson().fromJson(json, PushUmeng.PushWeb.class);
                    // Type 0 keeps the URL inside the app's WebViewActivity; any other type hands
                    // it to whichever app handles ACTION_VIEW for that URI, and if none exists
                    // startActivity throws and the catch opens the main screen.
                    if (pushWeb.getType() == 0) {
                        //打开本地化浏览器
                        Intent intent1 = new Intent(ZApplication.getAppContext(), WebViewActivity.class);
                        intent1.putExtra("url", pushWeb.getUrl());
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ZApplication.getAppContext().startActivity(intent1);

                    } else {
                        //打开系统浏览器
                        Uri uri = Uri.parse(pushWeb.getUrl());
                        Intent intent1 = new Intent(Intent.ACTION_VIEW, uri);
                        intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        ZApplication.getAppContext().startActivity(intent1);
                    }
                    break;
                case "6":
                    //淘宝页面跳转
                    if (!ActivityStackManager.getInstance().hasActivity(MainActivity.class)) {
                        ZApplication.getAppContext().startActivity(intent);
                    }
                    PushUmeng.TaoBao taoBao = new Gson().fromJson(json, PushUmeng.TaoBao.class);
                    // Type 0 goes to JumpUtil's dedicated opener and any other value to
                    // JumpUtil.openUrl, with the URL passed unchanged in both cases.
                    if (taoBao.getType() == 0) {
                        //打开淘宝详情
                        JumpUtil.openTaobao(taoBao.getUrl());
                    } else {
                        //其他打开在线浏览器
                        JumpUtil.openUrl(taoBao.getUrl());
                    }
                    break;
                //已登录时打开网页
                case "16":
                    if (!ActivityStackManager.getInstance().hasActivity(MainActivity.class)) {
                        ZApplication.getAppContext().startActivity(intent);
                    }
                    // The page opens only when the stored account name, after StringUtils.decode,
                    // is non-empty; otherwise this branch stops after the main-screen step.
                    String accountName = StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
                    if (!TextUtils.isEmpty(accountName)) {
                        PushUmeng.PushWeb webInfo = new Gson().fromJson(json, PushUmeng.PushWeb.class);
                        CommonWebviewActivity.start(ZApplication.getAppContext(), webInfo.getUrl());
                    }
                    break;
                default:
                    ZApplication.getAppContext().startActivity(intent);
                    break;
            }
        } catch (Exception e) {
            // The error is only logged at debug level, and the user still lands on the main
            // screen.
            LogUtils.debug(e.toString());
            ZApplication.getAppContext().startActivity(intent);
        }

    }


    /**
     * The holder class is loaded, and the instance built, on the first getInstance call; class
     * initialization makes this lazy and thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final UMessageDispatcher INSTANCE = new UMessageDispatcher();
    }

}
