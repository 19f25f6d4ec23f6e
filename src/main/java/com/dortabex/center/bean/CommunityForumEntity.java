package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * 搜索到的分区
 */
public class CommunityForumEntity extends CommonItemType {
    private String regionId;
    private String regionName;
    private String photo;
    private String postNum;
    private int isFollow;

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

    public String getPostNum() {
        return postNum;
    }

    public void setPostNum(String postNum) {
        this.postNum = postNum;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }
}
