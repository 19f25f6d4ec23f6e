/*
 * Reads the NetworkInfo extra from connectivity broadcasts and logs Wi-Fi or mobile connects, as
 * well as any disconnect. It posts NetworkStatusChangeEvent(0) only when the connected network is
 * mobile.
 */
package com.dortabex.center.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.NetworkStatusChangeEvent;
import com.dortabex.center.utils.LogUtils;

public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		//得到网络连接信息
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			// "networkInfo" is the string value of ConnectivityManager.EXTRA_NETWORK_INFO.
			NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
			if (networkInfo != null) {
				// The network must be both CONNECTED and available; anything else falls to the
				// disconnect log below.
				if (NetworkInfo.State.CONNECTED == networkInfo.getState() && networkInfo.isAvailable()) {
					if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI || //WIFI
							networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {//移动网络
						LogUtils.info("NetworkReceiver",networkTypeName(networkInfo.getType())+" -- "+"已连接");
						// A Wi-Fi connection is only logged, so the event signals mobile data
						// alone.
						if (networkInfo.getType() != ConnectivityManager.TYPE_WIFI){
                            BusProvider.post(new NetworkStatusChangeEvent(0));
						}
					}
				}else{
					LogUtils.info("NetworkReceiver",networkTypeName(networkInfo.getType())+" -- "+"已断开");
				}
			}
		}
	}
	
	//返回网络类型
	private String networkTypeName(int type) {
		// Types other than mobile and Wi-Fi return an empty name, so their log lines start with "
		// -- ".
		String nettypeName ="";
		if (type == ConnectivityManager.TYPE_MOBILE) {
			nettypeName ="3-4G网络数据";
		}else if (type == ConnectivityManager.TYPE_WIFI) {
			nettypeName ="WIFI网络";
		}
		return nettypeName;
	}
}
