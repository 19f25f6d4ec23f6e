/*
 * Handles push broadcasts in four kinds: notification received, notification opened, connection
 * change and custom message. An opened notification is parsed into a MessageBean whose event code
 * picks the screen to start, and code 16 clears the login state instead. A custom message with
 * code 14 shows or queues a score message, 403 posts a logout event, and any other code is stored
 * as a new message with an incremented counter. The message and gson fields are recreated on each
 * onReceive, and a main-looper handler runs the delayed score display.
 */
package com.dortabex.center.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.google.gson.Gson;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.AppState;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.bean.MessageBean;
import com.dortabex.center.business.activate.CollectManager;
import com.dortabex.center.business.activate.DataSyncManager;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.LoginOutEvent;
import com.dortabex.center.business.otto.LogoutEvent;
import com.dortabex.center.business.otto.NotificationEvent;
import com.dortabex.center.business.otto.ShopJumpEvent;
import com.dortabex.center.business.otto.YouBIChangeEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.activity.MainActivity;
import com.dortabex.center.ui.activity.ShuoyouWebActivity;
import com.dortabex.center.ui.activity.WebViewActivity;
import com.dortabex.center.ui.fragment.LoginNavigator;
import com.dortabex.center.ui.widget.FloatingWidgetManager;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.ToastUtils;

public class PushReceiver extends BroadcastReceiver {
    /**
     * The delayed score runnable reads this field when it runs, not a copy taken when it was
     * posted.
     */
    private MessageBean message;
    private Gson gson;
    /**
     * Bound to the main looper so the delayed floating-widget call runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Reset on each broadcast so that a message parsed earlier never carries over.
        message = new MessageBean();
        gson = new Gson();
        if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            // 接收到通知
            String extras = bundle.getString("cn.jpush.android.EXTRA");
            if (!TextUtils.isEmpty(extras)) {
                message = gson.fromJson(extras, MessageBean.class);
            }
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            // 点击通知
            Bundle bundles = intent.getExtras();
            String extra = bundles.getString("cn.jpush.android.EXTRA");
            if (!TextUtils.isEmpty(extra)) {
                message = gson.fromJson(extra, MessageBean.class);
                if (message != null) {
                    // Each case starts an activity from a receiver context, which is why every
                    // Intent built here carries FLAG_ACTIVITY_NEW_TASK.
                    int event = message.getEvent();
                    ToastUtils.show("收到推送event:" + event);
                    switch (event) {
                        // Codes 5 and 13 both open a game page, but 5 takes the id from eventid
                        // and 13 from gameid.
                        case 5:
                            LoginNavigator.openGamePageInNewTask(context, message.getEventid(), "notification", false);
                            break;
                        case 6:
                            Bundle bundle1 = new Bundle();
                            bundle1.putString("id", message.getEventid());
                            bundle1.putString("enter_type", "From Notification");
                            LoginNavigator.openFavoriteListInNewTask(context, bundle1);
                            break;
                        case 7:
                            Intent toMain = new Intent(context, MainActivity.class);
                            toMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            context.startActivity(toMain);
                            break;
                        // Code 9 treats eventid as the URL to load.
                        case 9:
                            Intent intent1 = new Intent(context, WebViewActivity.class);
                            intent1.putExtra("url", message.getEventid());
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent1);
                            break;
                        case 8:
                            Intent webShuoYou = new Intent(context, ShuoyouWebActivity.class);
                            webShuoYou.putExtra("shuoyou_data", message.getShuoyou());
                            webShuoYou.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(webShuoYou);
                            break;
                        case 13:
                            LoginNavigator.openGamePageInNewTask(context, message.getGameid(), "notification", false);
                            break;
                        // The profile index and ShopJumpEvent are set before MainActivity starts,
                        // with "isindex" true and "index" 1 in its extras.
                        case 15:
                            AppState.currentProfileIndex = 2;
                            BusProvider.post(new ShopJumpEvent(2));
                            Intent index = new Intent(context, MainActivity.class);
                            index.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            index.putExtra("isindex", true);
                            index.putExtra("index", 1);
                            context.startActivity(index);
                            break;
                        case 16:
                            ToastUtils.show("收到永久注销账号的推送");
                            clearLoginState();
                            break;
                        // Code 0 and any unlisted code, for example 99, open MainActivity in the
                        // same way as code 7.
                        case 0:
                        default:
                            Intent toDefault = new Intent(context, MainActivity.class);
                            toDefault.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            context.startActivity(toDefault);
                            break;
                    }
                }
            }

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // The connection-change flag is read but its value is discarded.
            intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            // 收到推送悬浮球消息
            Bundle bundles = intent.getExtras();
            String extras = bundles.getString("cn.jpush.android.EXTRA");
            LogUtils.info("jPush-log", "MESSAGE_RECEIVED");
            if (!TextUtils.isEmpty(extras)) {
                // When extras are empty, message stays the fresh empty bean from the top of
                // onReceive; Gson can also return null here.
                message = gson.fromJson(extras, MessageBean.class);
            }
            // Empty extras, or a null parse result, skip all per-event handling and only post
            // NotificationEvent below.
            if (!TextUtils.isEmpty(extras) && message != null) {
                LogUtils.info("jPush-log", "extras:" + extras);
                // Code 14 returns before NotificationEvent. With isDownloadPaused set, the widget
                // shows the message after 8000 ms. Otherwise the title "A", score 5 and type 1 are
                // queued as "A#5#1".
                if (message.getEvent() == 14) {
                    if (AppState.isDownloadPaused){
                        final Runnable delayMessage = new Runnable() {
                            @Override
                            public void run() {
                                FloatingWidgetManager.getInstance().showScoreMessage(message.getPushTitle(),
                                        message.getGameScore(), message.getGameScoreType());
                            }
                        };
                        handler.postDelayed(delayMessage, 8000);
                    }else {
                        ZApplication.pendingScoreMessages.add(message.getPushTitle() + "#" + message.getGameScore() + "#" + message.getGameScoreType());
                    }
                    BusProvider.post(new YouBIChangeEvent());
                    return;
                } else if (message.getEvent() == 403) {
                    BusProvider.post(new LoginOutEvent(message.getMemo()));
                    return;
                } else {
                    Log.i("##############", "KEY_NEWMESSAGE_COUNT");
                    PreferenceHelper.getInstance().putBoolean("new_message_tips", true);
                    // Read-modify-write of the counter: a stored 2 becomes 3, and a missing key
                    // becomes 1.
                    PreferenceHelper.getInstance().putInt("new_message_count", PreferenceHelper.getInstance().getInt("new_message_count", 0) + 1);
                    // The parsed bean is re-serialized, so the saved string holds only the fields
                    // MessageBean maps.
                    String messageStr = gson.toJson(message);
                    DataSyncManager.getInstance().saveMessage(messageStr);
                }
            }
            BusProvider.post(new NotificationEvent());
        }
    }

    /**
     * Reads the user id before removing its key because logoutYouzan needs it. It then removes
     * stored account and shop keys, cookies and synced data, and resets the two flags before
     * posting events.
     */
    private void clearLoginState(){
        // 清除用户数据
        String userid = PreferenceHelper.getInstance().getString("key_user_id", "");
        PreferenceHelper.getInstance().remove("key_user_id");
        PreferenceHelper.getInstance().remove("key_account_name");
        PreferenceHelper.getInstance().remove("key_account_pwd");
        PreferenceHelper.getInstance().remove("key_account_info");
        PreferenceHelper.getInstance().remove("key_account_verify");
        // The stored id is passed through StringUtils.decode; an empty result makes logoutYouzan
        // return without a request.
        logoutYouzan(StringUtils.decode(userid));
        PreferenceHelper.getInstance().remove("yz_open_id");
        PreferenceHelper.getInstance().remove("youzan_key");
        PreferenceHelper.getInstance().remove("youzan_value");
        // Clears every WebView cookie, not only those of one site.
        CookieManager.getInstance().removeAllCookie();
        DataSyncManager.getInstance().clear();
        CollectManager.getInstance().clear();
        CollectManager.collectSyncing = false;
        AppState.isVideoMuted = false;
        AppState.isAutoSaveOn = false;

        BusProvider.post(new NotificationEvent());
        BusProvider.post(new LogoutEvent());
        ToastUtils.show("您已在其它设备永久注销了该用户");
    }

    /**
     * Sends an uncached POST tagged "yzLogout" with the common parameters plus the uid; both
     * callbacks are empty, so the outcome has no effect on local state.
     */
    public void logoutYouzan(String uid){
        if (TextUtils.isEmpty(uid)){
            return;
        }
        HttpRequest.RequestParamsBuilder builder = new HttpRequest.RequestParamsBuilder()
                .addCommonParams()
                .add(uid);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "yzLogout", builder);
        new HttpRequest.RequestBuilder()
                .setUrl(url)
                .setUseCache(false)
                .setPost(true)
                .build()
                .execute(new ResponseCallback<BaseResult>() {
                    @Override
                    public void onFailure(BaseResult data) {

                    }
                    @Override
                    public void onSuccess(BaseResult data, boolean hasNext) {
                    }
                }, "yzLogout");
    }
}
