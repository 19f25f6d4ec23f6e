/*
 * Reacts to package install, replace and remove broadcasts. For a fresh install or a replacement
 * of a package that GameInfoCache knows, it may show a ConfirmDialog when the package matches the
 * stored "appInfo" JSON, records the install and reports statistics. After any such add, even for
 * unknown packages, it reloads the game list and posts install and refresh events. Removals that
 * are not part of a replace post PackageUninstallEvent, and any exception is only logged.
 */
package com.dortabex.center.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.dortabex.center.R;
import com.dortabex.center.business.activate.ActivityStackManager;
import com.dortabex.center.business.activate.GameInfoCache;
import com.dortabex.center.business.activate.GameInstallRecord;
import com.dortabex.center.business.activate.GameListLoader;
import com.dortabex.center.business.activate.SearchStatistics;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.PackageInstallEvent;
import com.dortabex.center.business.otto.PackageUninstallEvent;
import com.dortabex.center.business.otto.RefreshBtnEvent;
import com.dortabex.center.common.bean.GameInfo;
import com.dortabex.center.common.bean.GameInfoList;
import com.dortabex.center.common.prefs.PreferenceHelper;
import com.dortabex.center.ui.widget.ConfirmDialog;
import com.dortabex.center.utils.ResUtils;

/***
 * 监听程序安装和卸载
 */
public class PackageChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		try{
			// For package broadcasts the data URI has the form "package:<name>", so the
			// scheme-specific part is the bare package name.
			String packageName = intent.getData().getSchemeSpecificPart();
            String action = intent.getAction();
			
			boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			// An update also sends ADDED with EXTRA_REPLACING true followed by REPLACED; skipping
			// the replacing ADDED means an update is handled once, through REPLACED.
			if((action.equals(Intent.ACTION_PACKAGE_ADDED) && !replacing) || action.equals(Intent.ACTION_PACKAGE_REPLACED)){
				//新安装
				GameInfo game = GameInfoCache.getInstance().getGameByPackage(packageName);
				Log.d("Package-remove", "#");
				if(game != null){
					Log.d("Package-remove", packageName + "#" + "3");

					PreferenceHelper preferences = PreferenceHelper.getInstance();
					String content = preferences.getString("appInfo", "");
					Gson gson = new Gson();
					// An empty stored string makes Gson return null, which the next check covers.
					GameInfoList appinfo = gson.fromJson(content, GameInfoList.class);
					if(appinfo != null){
						if(packageName.equals(appinfo.getPackname()))
						{
							// The dialog is attached to whatever activity ActivityStackManager
							// reports on top.
							new ConfirmDialog(ActivityStackManager.getInstance().getTopActivity()).show();
						}
					}

					GameInstallRecord.record(packageName);
					
					String message=ResUtils.getString(R.string.install_success);
					SearchStatistics.reportEvent("installed",message,game.getGamename()+game.getVersionname());
					
					SearchStatistics.reportGameInstalled(game.getGameid(), true);
				}
				// Runs for every handled add, including packages that are not in the cache.
				GameListLoader.getInstance().loadGames(true, null);
				BusProvider.post(new PackageInstallEvent(packageName));
				BusProvider.post(new RefreshBtnEvent(null));

			}else if(action.equals(Intent.ACTION_PACKAGE_REMOVED) && !replacing){
				//卸载
				BusProvider.post(new PackageUninstallEvent(packageName));
			}
			
		}catch(Exception e){
			// Appending "" turns a null exception message into the text "null", so the log call
			// always receives a string.
			Log.d("Package-remove", e.getMessage() + "");
		}
		
	}
}
