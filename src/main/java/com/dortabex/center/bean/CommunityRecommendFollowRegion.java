/*
 * A followed region shown on the recommend page, as a CommonItemType row with id, name, photo and
 * a viewStatus integer, all read through getters only.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * 推荐页关注的分区
 */
public class CommunityRecommendFollowRegion extends CommonItemType {
    private String regionId;
    private String regionName;
    private String photo;
    private int viewStatus;

    public String getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getPhoto() {
        return photo;
    }

    public int getViewStatus() {
        return viewStatus;
    }
}
