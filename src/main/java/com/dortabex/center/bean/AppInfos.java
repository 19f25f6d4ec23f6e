package com.dortabex.center.bean;

import android.content.pm.ApplicationInfo;
import com.dortabex.center.common.bean.CommonItemType;

/**
 * An installed app in the add-game list; add is true when it is in the mapped list.
 */
public class AppInfos extends CommonItemType {

    private boolean add;
    private ApplicationInfo applicationInfo;

    public boolean isAdd() {
        return add;
    }

    public void setAdd(boolean add) {
        this.add = add;
    }

    public ApplicationInfo getApplicationInfo() {
        return applicationInfo;
    }

    public void setApplicationInfo(ApplicationInfo applicationInfo) {
        this.applicationInfo = applicationInfo;
    }
}
