/*
 * Holds the last app-version offer, restored from JSON in the preference store when the singleton
 * is built and replaced whenever a getAppVersion request returns data. getUpdateInfo starts a
 * request only while the checking flag is down: checkVersion raises it and only an error lowers it
 * again, so after a successful answer later calls return the held offer without asking again.
 * startUpdate opens the offer's url with an ACTION_VIEW intent.
 */
package com.dortabex.center.business.activate;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.UpdateInfo;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.google.gson.Gson;

/**
 * 版本更新: holds the newest version the server offers (getAppVersion), fetched on first use and
 * kept in preferences; startUpdate opens its download address.
 */
public class UpdateManager {

    private static final String KEY_UPDATE_INFO = "key_update_info";

    private static UpdateManager instance;

    private UpdateInfo updateInfo;
    private boolean checking;

    private UpdateManager() {
        String json = PreferenceHelper.getInstance().getString(KEY_UPDATE_INFO, "");
        if (!TextUtils.isEmpty(json)) {
            updateInfo = new Gson().fromJson(json, UpdateInfo.class);
        }
    }

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * The last offer known; the first call also asks the server for the current one.
     */
    public UpdateInfo getUpdateInfo() {
        // Returns at once with the current value; the request answers later, so this call may
        // still give the stored offer or null.
        if (!checking) {
            checkVersion();
        }
        return updateInfo;
    }

    public void checkVersion() {
        checking = true;
        HttpRequest.RequestParamsBuilder params = new HttpRequest.RequestParamsBuilder().addCommonParams();
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "getAppVersion", params);
        // Answers are read as a BaseDataResult wrapping UpdateInfo, under the tag "getAppVersion".
        new HttpRequest.RequestBuilder().setUrl(url).build().execute(new ResponseCallback<BaseDataResult<UpdateInfo>>() {
            @Override
            public void onSuccess(BaseDataResult<UpdateInfo> result, boolean isCache) {
                // An answer without data keeps the old offer, both in memory and in the store.
                if (result.getData() != null) {
                    updateInfo = result.getData();
                    PreferenceHelper.getInstance().putString(KEY_UPDATE_INFO, new Gson().toJson(updateInfo));
                }
            }

            @Override
            public void onError(int code) {
                // Lowered only on failure, so the next getUpdateInfo asks the server again.
                checking = false;
            }
        }, "getAppVersion");
    }

    public void startUpdate() {
        // Nothing happens without an offer or without a url in it.
        if (updateInfo == null || TextUtils.isEmpty(updateInfo.getUrl())) {
            return;
        }
        Context context = ZApplication.getAppContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateInfo.getUrl()));
        // NEW_TASK is needed because the application context, not an activity, starts the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
