/*
 * A region found by search. It extends CommonItemType, so it can sit in the same typed lists as
 * other rows while carrying its id, name, photo and follow flag.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * 搜索到的分区
 */
public class CommunityForumEntity extends CommonItemType {
    private String regionId;
    private String regionName;
    private String photo;
    private int isFollow;

    public String getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getPhoto() {
        return photo;
    }

    public int getIsFollow() {
        return isFollow;
    }
}
