/*
 * Decides how a game is launched: openGame either diverts to a device-type setup screen, starts
 * the game directly, or writes an open mode into shared AppState fields and hands off to
 * CheckGameOpenDialog. Before any launch path it records the game as opened and posts a refresh
 * event so game lists update. A fixed package list backs the two special-game queries, and it is
 * checked only on devices that ConnectionUtils flags as special. A private helper sends a start
 * report over HTTP, and only when the game is started directly.
 */
package com.dortabex.center.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.dortabex.center.R;
import com.dortabex.center.application.AppState;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.BaseResult;
import com.dortabex.center.business.activate.ActivityStackManager;
import com.dortabex.center.business.activate.GameCache;
import com.dortabex.center.business.activate.GameInjectManager;
import com.dortabex.center.business.activate.GameStateManager;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestBuilder;
import com.dortabex.center.business.network.http.callback.HttpRequest.RequestParamsBuilder;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.RefreshAllGameListEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.bean.GameInfoList;
import com.dortabex.center.common.util.StringUtils;
import com.dortabex.center.ui.activity.CheckGameOpenDialog;
import com.dortabex.center.ui.widget.dialog.AlertDialogBuilder;

import java.util.List;

public class GameListUtils {

    /**
     * Consulted only when ConnectionUtils.isSpecialDevice() is true; matching is exact string
     * equality, so every package variant must be listed on its own.
     */
    private static final String[] specialGamePackages = {
            "com.bilibili.deadcells.mobile.aligames",
            "com.bilibili.deadcells.mobile.mi",
            "com.bilibili.deadcells.mobile",
            "com.bilibili.deadcells.mobile.huawei",
            "com.bilibili.deadcells.mobile.nearme.gamecenter",
            "com.netease.wotb.huawei",
            "com.netease.wotb",
            "com.netease.wotb.vivo",
            "com.netease.wotb.nearme.gamecenter",
            "com.netease.wotb.mi",
            "com.tencent.tmgp.yongyong.tksjsjz",
    };

    /**
     * gameInfo must be non-null, since its package name is read before any check.
     */
    public static void openGame(final Context context, final GameInfoList gameInfo) {
        Log.d("GameOpenUtils-json", new Gson().toJson(gameInfo)+"");
        final String packageName = gameInfo.getPackname();
        Log.d("GameOpenUtils","Config.otherDeviceClass:"+AppState.otherDeviceClass);
        Log.d("GameOpenUtils","DeviceTypeSettingUtils.getDeviceType(Config.handleName):"+DeviceTypeUtils.getDeviceType(AppState.handleName));
        // All three must hold to divert: a handle name is set, otherDeviceClass is nonzero, and no
        // device type is stored for that handle (-1). In that case the game is neither recorded
        // nor opened here.
        if (!TextUtils.isEmpty(AppState.handleName) && AppState.otherDeviceClass != 0 && DeviceTypeUtils.getDeviceType(AppState.handleName) == -1) {
            if (context instanceof Activity) {
                DeviceTypeUtils.showDeviceTypeDialog((Activity) context, gameInfo);
            } else {
                // showDeviceTypeDialog takes an Activity, so a non-Activity context falls back to
                // the activity at the top of the stack.
                DeviceTypeUtils.showDeviceTypeDialog(ActivityStackManager.getInstance().getTopActivity(), gameInfo);
            }
        } else {
            // Recording and the refresh event happen on every launch path below, even before the
            // user answers any dialog.
            GameStateManager.getInstance().recordGameOpened(packageName);
            BusProvider.post(new RefreshAllGameListEvent());
            if (TextUtils.isEmpty(AppState.handleName)) {
                // The preference defaults to true, so with no stored value the dialog path is
                // taken.
                if (!PreferenceHelper.getInstance().getBoolean("virtual_toggle", true)) {
                    GameSessionUtils.launchGame(context, packageName);
                    // Only this direct-start path sends a start report; the dialog paths do not.
                    reportGameStart(context, 0x04, packageName);
                } else {
                    CheckGameOpenDialog.show(context, gameInfo.getPackname());
                }
            } else {
                // -1: no stored map type, fall back to the game's inject mode; 2: mapping mode, otherwise native
                int mapState = GameInjectManager.getInstance().getMapType(packageName);
                // Any value other than 2 collapses to 1. For example, stored -1 with inject mode 2
                // gives 2, stored -1 with inject mode 0 gives 1, stored 2 gives 2, and stored 0
                // gives 1.
                int injectMode = mapState == -1 ? (gameInfo.getInjectmode() == 2 ? 2 : 1) :
                        (mapState == 2 ? 2 : 1);
                boolean isMapped = gameInfo.getCloudflag() == 1;


                // The prompt appears only when the mode is 2, the game's cloud flag isn't 1, and
                // ConnectionUtils reports the device as native-unsupported or special.
                if(injectMode == 2 && !isMapped && (ConnectionUtils.isNativeUnsupported() ||ConnectionUtils.isSpecialDevice())) {
                    AlertDialogBuilder dialog = new AlertDialogBuilder(context);
                    dialog.setTitle("该设备可能不支持原生操作").setMessage(null).setConfirmText("继续").setCancelText("以映射模式打开")
                            .setOnButtonClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Both buttons set openModeSelected along with the mode. OK
                                    // picks 1, and cancel, labelled to open in mapping mode, picks
                                    // 2. A click on any other view id does nothing.
                                    if (v.getId() == R.id.ok) {
                                        AppState.openMode = 1;
                                        AppState.openModeSelected = true;
                                        CheckGameOpenDialog.show(context, gameInfo.getPackname());
                                    } else if (v.getId() == R.id.cancel) {
                                        AppState.openMode = 2;
                                        AppState.openModeSelected = true;
                                        CheckGameOpenDialog.show(context, gameInfo.getPackname());
                                    }
                                }
                            }).show();
                }else{
                    // Unlike the prompt path, this one leaves openModeSelected untouched.
                    AppState.openMode = injectMode;
                    CheckGameOpenDialog.show(context, gameInfo.getPackname());

                }
            }
        }
    }


    /**
     * 统计游戏打开
     *
     * @param context 上下文
     */
    private static void reportGameStart(Context context, int type, String packageName) {
        // An absent stored id is replaced with an empty string before decoding.
        String userId = StringUtils.decode(PreferenceHelper.getInstance().getString("key_user_id", ""));
        RequestParamsBuilder gameStartBuilder = new RequestParamsBuilder()
                .addCommonParams()
                .add(AppInfoUtils.getDeviceId(context))
                .add(AppInfoUtils.getVersionName(ZApplication.getContext()))
                .add(type)
                .add(userId)
                .add(packageName);
        String reportUrl = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "gameStart", gameStartBuilder);
        // The request runs without blocking, and both callbacks ignore the result, so openGame
        // never waits on or reacts to the report.
        new RequestBuilder()
                .setTag("gameStart")
                .setUrl(reportUrl)
                .build()
                .execute(new ResponseCallback<BaseResult>() {
                    @Override
                    public void onResponse(BaseResult result) {
                    }

                    @Override
                    public void onSuccess(BaseResult result, boolean fromCache) {
                    }
                });
    }

    /**
     * Writes a changed game (e.g. its inject mode) into the cached "MineAllGame" list, so the game
     * lists show the change until the next load.
     */
    public static void saveGameInfo(Context context, GameInfoList gameInfo) {
        List<GameInfoList> games = GameCache.getInstance().get("MineAllGame");
        if (games == null || gameInfo == null) {
            return;
        }
        for (int i = 0; i < games.size(); i++) {
            if (TextUtils.equals(games.get(i).getPackname(), gameInfo.getPackname())) {
                games.set(i, gameInfo);
            }
        }
        GameCache.getInstance().put("MineAllGame", games);
    }

    /**
     * 是否是特殊游戏
     *
     * @return 是返回ture
     */
    public static boolean isSpecialGame() {
        // On devices that aren't special this always returns false without scanning the list.
        if (ConnectionUtils.isSpecialDevice()) {
            for (String packageName : specialGamePackages) {
                // The value compared against the list is AppState.deviceId, not a package
                // argument.
                if (packageName.equals(AppState.deviceId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否是特殊游戏包名
     *
     * @param packageName 包名
     * @return 是返回ture
     */
    public static boolean isSpecialGamePackage(String packageName) {
        // The gate is the same as in isSpecialGame. A null packageName never matches, because
        // equals is called on the list entry.
        if (ConnectionUtils.isSpecialDevice()) {
            for (String specialGamePackage : specialGamePackages) {
                if (specialGamePackage.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

}
