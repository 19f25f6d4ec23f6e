/*
 * Looks a Bluetooth name up in the handle list kept in AppState and returns the list's display
 * name for it, otherwise the name unchanged.
 */
package com.dortabex.center.utils;

import android.text.TextUtils;

import com.dortabex.center.application.AppState;
import com.dortabex.center.bean.HandleInfo;
import com.dortabex.center.bean.SecrowsBean;

import java.util.List;

/**
 * 外设的显示名：蓝牙名称含外设列表里某个识别码时用列表里的名字。
 */
public class DeviceNameUtils {

    public static String getDisplayName(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return "";
        }
        // A match whose handle name is blank falls back to the raw Bluetooth name.
        SecrowsBean bean = find(deviceName);
        if (bean != null && !TextUtils.isEmpty(bean.getHandleName())) {
            return bean.getHandleName();
        }
        return deviceName;
    }

    /** 本品牌外设有详情页 */
    public static boolean hasDetailPage(String deviceName) {
        return ConnectionUtils.isBetopDevice(deviceName);
    }

    /**
     * Walks the groups in order and returns the first child whose identification appears anywhere
     * in the name, so an earlier, shorter code wins over a later, longer one. Null groups, null
     * child lists and blank codes are skipped.
     */
    static SecrowsBean find(String deviceName) {
        List<HandleInfo> list = AppState.handleInfoList;
        if (list == null) {
            return null;
        }
        for (HandleInfo info : list) {
            if (info == null || info.getChildrenList() == null) {
                continue;
            }
            for (SecrowsBean bean : info.getChildrenList()) {
                if (!TextUtils.isEmpty(bean.getIdentification()) && deviceName.contains(bean.getIdentification())) {
                    return bean;
                }
            }
        }
        return null;
    }
}
