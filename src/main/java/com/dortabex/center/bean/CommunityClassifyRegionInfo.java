/*
 * Carries the header of one region: its id, name, icon, photo, post count and follow flag, all
 * read through getters only.
 */
package com.dortabex.center.bean;

/**
 * 分区头部信息
 */
public class CommunityClassifyRegionInfo {
    private String regionId;
    private String regionName;
    private String regionIcon;
    private String regionPhoto;
    /**
     * The post count is kept as text, not a number, so a caller that needs arithmetic must parse
     * it and handle a value that does not parse.
     */
    private String postNum;
    private int isFollow;

    public String getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getRegionIcon() {
        return regionIcon;
    }

    public String getRegionPhoto() {
        return regionPhoto;
    }

    public String getPostNum() {
        return postNum;
    }

    public int getIsFollow() {
        return isFollow;
    }
}
