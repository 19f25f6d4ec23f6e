package com.dortabex.center.bean;

/**
 * 分区头部信息
 */
public class CommunityClassifyRegionInfo {
    private String regionId;
    private String regionName;
    private String regionIcon;
    private String regionPhoto;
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

    public String getRegionIcon() {
        return regionIcon;
    }

    public void setRegionIcon(String regionIcon) {
        this.regionIcon = regionIcon;
    }

    public String getRegionPhoto() {
        return regionPhoto;
    }

    public void setRegionPhoto(String regionPhoto) {
        this.regionPhoto = regionPhoto;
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
