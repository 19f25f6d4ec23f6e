/*
 * An event pairing an int refresh status with a CommonItem. Both are stored as given and returned
 * unchanged by the getters, so a receiver gets the same item object the poster held.
 */
package com.dortabex.center.business.otto;

import com.dortabex.center.bean.CommonItem;

public class CommentChangeEvent {
    private int refreshStatus;
    private CommonItem commonItem;

    public CommentChangeEvent(int refreshStatus, CommonItem commonItem) {
        this.refreshStatus = refreshStatus;
        this.commonItem = commonItem;
    }

    public int getRefreshStatus() {
        return refreshStatus;
    }

    public CommonItem getCommonItem() {
        return commonItem;
    }
}
