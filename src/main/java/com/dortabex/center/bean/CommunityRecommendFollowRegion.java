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

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getViewStatus() {
        return viewStatus;
    }

    public void setViewStatus(int viewStatus) {
        this.viewStatus = viewStatus;
    }
}
