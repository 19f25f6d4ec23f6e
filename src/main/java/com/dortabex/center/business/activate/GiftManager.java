/*
 * Reads the signed-in account from the preference store and sends it with a gift id in a "getgift"
 * request. A successful claim first posts GiftBoxChangeEvent on the event bus and then hands the
 * returned gift to the caller; every failure reaches the caller through onFailed.
 */
package com.dortabex.center.business.activate;

import android.text.TextUtils;

import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.BaseDataResult;
import com.dortabex.center.bean.GiftDetail;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.GiftBoxChangeEvent;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.common.util.StringUtils;

/**
 * Claims gift packs for the signed-in user ("getgift"); a claimed gift goes to the deposit box,
 * which is told through GiftBoxChangeEvent.
 */
public class GiftManager {

    /**
     * Told how a claim ended; the claimed gift carries its code.
     */
    public interface ClaimCallback {
        void onClaimed(GiftDetail gift);

        void onFailed(String msg);
    }

    public static String getAccount() {
        // The stored account name is passed through StringUtils.decode before use, and isLoggedIn
        // is true when that result is non-empty.
        return StringUtils.decode(PreferenceHelper.getInstance().getString("key_account_name", ""));
    }

    public static boolean isLoggedIn() {
        return !TextUtils.isEmpty(getAccount());
    }

    public static void claim(String giftId, final ClaimCallback callback) {
        // Parameters are added in order: common, extra, account, then gift id; claim does not
        // check isLoggedIn itself.
        HttpRequest.RequestParamsBuilder params = new HttpRequest.RequestParamsBuilder()
                .addCommonParams()
                .addExtraParams()
                .add(getAccount())
                .add(giftId);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "getgift", params);
        new HttpRequest.RequestBuilder()
                .setUrl(url)
                .setUseCache(false)
                .build()
                .execute(new ResponseCallback<BaseDataResult<GiftDetail>>() {
                    @Override
                    public void onSuccess(BaseDataResult<GiftDetail> result, boolean fromCache) {
                        // Posted before the callback, so listeners on the deposit box learn of the
                        // new gift regardless of what the caller does next.
                        BusProvider.post(new GiftBoxChangeEvent());
                        callback.onClaimed(result.getData());
                    }

                    @Override
                    public void onFailure(BaseDataResult<GiftDetail> result) {
                        // The server's message is passed on, while a transport error in onError
                        // passes null, so callers need their own text for that case.
                        callback.onFailed(result.getMsg());
                    }

                    @Override
                    public void onError(int code) {
                        super.onError(code);
                        callback.onFailed(null);
                    }
                }, "getgift");
    }
}
