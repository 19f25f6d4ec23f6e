/*
 * An event pairing an int refresh status with a VideoCommonItem. Only the status has a getter; the
 * item is stored as given but this class does not expose it.
 */
package com.dortabex.center.business.otto;

import com.dortabex.center.bean.VideoCommonItem;

public class VideoCommentChangeEvent {
    private int refreshStatus;
    private VideoCommonItem commonItem;

    public VideoCommentChangeEvent(int refreshStatus, VideoCommonItem commonItem) {
        this.refreshStatus = refreshStatus;
        this.commonItem = commonItem;
    }

    public int getRefreshStatus() {
        return refreshStatus;
    }
}
