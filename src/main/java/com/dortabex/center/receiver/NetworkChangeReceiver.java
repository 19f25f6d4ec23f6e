/*
 * On each connectivity broadcast, posts NetworkChangeEvent and shows a toast when no network is
 * available. When a network is available but no device id is stored, it calls the "activate"
 * endpoint and saves the returned id under "key_device_id". Because the id check runs on every
 * connectivity broadcast, activation is retried on each change until an id has been saved.
 */
package com.dortabex.center.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.dortabex.center.R;
import com.dortabex.center.bean.ResultItem;
import com.dortabex.center.business.network.NetworkMonitor;
import com.dortabex.center.business.network.http.callback.HttpRequest;
import com.dortabex.center.business.network.http.callback.ResponseCallback;
import com.dortabex.center.business.network.request.RequestUrlBuilder;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.NetworkChangeEvent;
import com.dortabex.center.application.UrlConfig;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.utils.ToastUtils;

public class NetworkChangeReceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is assumed non-null, since equals is called on it directly.
        String action = intent.getAction();
        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            BusProvider.post(new NetworkChangeEvent());
            if (!NetworkMonitor.isNetworkAvailable()) {
                ToastUtils.show(R.string.check_network);
            }
            // Availability is queried a second time here, separately from the toast check above.
            if (NetworkMonitor.isNetworkAvailable() && !hasDeviceId()) {
                activateDevice();
            }
        }
    }

    private boolean hasDeviceId(){
        // The empty default makes a missing key count as having no device id.
        String deviceId = PreferenceHelper.getInstance().getString("key_device_id", "");
        return !TextUtils.isEmpty(deviceId);
    }

    private void activateDevice(){
        // Passes null for the parameter builder, so the URL carries only what RequestUrlBuilder
        // adds for the base and path.
        String url = RequestUrlBuilder.build(UrlConfig.getPubUrl(), "activate", null);
        new HttpRequest.RequestBuilder()
                .setTag("activate")
                .setUrl(url)
                .build()
                .execute(new ResponseCallback<ResultItem>() {
                    @Override
                    public void onSuccess(ResultItem data, boolean hasNext) {
                        // 保存设备id
                        PreferenceHelper.getInstance().putString("key_device_id", data.getData().getDeviceid());
                    }

                    @Override
                    public void onFailure(ResultItem error) {
                        
                    }
                });
    }
}
