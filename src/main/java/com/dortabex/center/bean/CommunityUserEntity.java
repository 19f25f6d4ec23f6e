/*
 * A user found by search, as a CommonItemType row. It carries identity, avatar, trophy image,
 * creator and follow markers, a fan total and a url, all read-only.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * 搜索到的用户
 */
public class CommunityUserEntity extends CommonItemType {
    private String userId;
    private String nickName;
    private String portrait;
    private String trophyImg;
    /**
     * isCreator is a String while isFollow is an int, so the two markers are read and compared in
     * different ways.
     */
    private String isCreator;
    private int isFollow;
    /**
     * fansTotal is text and must be parsed before any arithmetic.
     */
    private String fansTotal;
    private String url;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getTrophyImg() {
        return trophyImg;
    }

    public String getIsCreator() {
        return isCreator;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public String getFansTotal() {
        return fansTotal;
    }

    public String getUrl() {
        return url;
    }
}
