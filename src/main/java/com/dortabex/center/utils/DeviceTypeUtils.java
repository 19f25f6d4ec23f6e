/*
 * Lets the user pick the layout type for the connected peripheral in a single-choice dialog. It
 * also reads the stored choice, where -1 means nothing was saved.
 */
package com.dortabex.center.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dortabex.center.application.AppState;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.RefreshDeviceViewUIEvent;
import com.dortabex.center.common.bean.GameInfoList;
import com.dortabex.center.common.prefs.PreferenceHelper;

/**
 * 非本品牌外设的类型设置（常规手柄 / 单边手柄）。
 */
public class DeviceTypeUtils {

    /** 用户设过的类型，没设过为 -1 */
    public static int getDeviceType(String deviceName) {
        return PreferenceHelper.getInstance().getInt(DeviceTypeStore.KEY_PREFIX + deviceName, -1);
    }

    /** 选择当前外设的类型，选中即保存并应用 */
    public static void showDeviceTypeDialog(Activity activity, GameInfoList gameInfo) {
        if (activity == null) {
            return;
        }
        // The name is captured when the dialog opens, so the choice is saved under that device
        // even if the connection changes while the dialog is open.
        final String name = AppState.connectedDeviceName;
        // Only a stored 3 preselects the second item. Any other value, including the default 1 for
        // an unsaved name, preselects the first.
        int current = DeviceTypeStore.getType(name) == 3 ? 1 : 0;
        new AlertDialog.Builder(activity)
                .setTitle("外设类型")
                .setSingleChoiceItems(new String[]{"常规手柄", "单边手柄"}, current, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 1 maps to type 3 and item 0 to type 1. The choice is stored for
                        // this name, applied to AppState, written as device_mode, and then the
                        // device view is told to refresh.
                        int type = which == 1 ? 3 : 1;
                        DeviceTypeStore.saveType(name, type);
                        DeviceModeHelper.setMode(type);
                        DeviceModeHelper.applyMode();
                        BusProvider.post(new RefreshDeviceViewUIEvent());
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
