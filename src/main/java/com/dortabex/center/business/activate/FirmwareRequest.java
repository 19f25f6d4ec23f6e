/*
 * Sends a "firmwareInfo" request for one model key and turns the paged answer into one
 * FirmwareCallback result: the first row on success, otherwise onFailure.
 */
package com.dortabex.center.business.activate;

import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.bean.FirmwareBean;
import com.dortabex.center.bean.PageItem;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;

import java.util.List;

/**
 * 向服务器查询某个型号的最新固件（firmwareInfo，参数：型号），应答的第一行为固件信息。
 */
class FirmwareRequest {

    static void request(String key, boolean noCache, final FirmwareManager.FirmwareCallback callback) {
        // Common parameters go first, then the model key as the one extra value.
        HttpRequest.RequestParamsBuilder params = new HttpRequest.RequestParamsBuilder()
                .addCommonParams()
                .add(key);
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "firmwareInfo", params);
        // The cache key includes the model, so each model's answer is cached separately;
        // setUseCache takes the inverse of noCache.
        new HttpRequest.RequestBuilder()
                .setUrl(url)
                .setUseCache(!noCache)
                .setCacheKey(RequestUrlBuilder.buildCacheKey("firmwareInfo", key))
                .build()
                .execute(new ResponseCallback<PageItem<FirmwareBean>>() {
                    @Override
                    public void onSuccess(PageItem<FirmwareBean> result, boolean isCache) {
                        List<FirmwareBean> rows = result.getData() == null ? null : result.getData().getRows();
                        // Only the first row is used, and a null or empty row list counts as no
                        // answer.
                        if (rows != null && !rows.isEmpty() && rows.get(0) != null) {
                            callback.onSuccess(rows.get(0));
                        } else if (!isCache) {
                            // An empty answer that came from cache reports nothing; only an empty
                            // network answer reports failure.
                            callback.onFailure();
                        }
                    }

                    // Server failures and transport errors both reach the caller as a plain
                    // onFailure, with no message or code.
                    @Override
                    public void onFailure(PageItem<FirmwareBean> result) {
                        callback.onFailure();
                    }

                    @Override
                    public void onError(String msg, int code) {
                        callback.onFailure();
                    }
                }, "firmwareInfo");
    }
}
