/*
 * Profile fields are read through getters. Only nickName, isFollow and followTotal can be set one
 * at a time, while notifyData overwrites every field at once from another instance. The counts are
 * Strings, so a hidden count can be held as masked text instead of a number.
 */
package com.dortabex.center.bean;

/**
 * 个人主页用户资料 (bbsUserDetail); 对方隐藏的数量为 "****"
 */
public class PersonalHomepageUserInfoBean {
    private String userId;
    private String account;
    private String portrait;
    private String nickName;
    private String trophy;
    private String trophyImg;
    /**
     * isSelf and isFollow are ints that read 0 until set.
     */
    private int isSelf;
    private int isFollow;
    private String signature;
    private int sex;
    /**
     * followTotal, fansTotal and likeTotal hold text. Code doing arithmetic on them must handle
     * the masked value, which does not parse as a number.
     */
    private String followTotal;
    private String fansTotal;
    private String likeTotal;

    public String getUserId() {
        return userId;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTrophy() {
        return trophy;
    }

    public String getTrophyImg() {
        return trophyImg;
    }

    public int getIsSelf() {
        return isSelf;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public String getSignature() {
        return signature;
    }

    public int getSex() {
        return sex;
    }

    public String getFollowTotal() {
        return followTotal;
    }

    public void setFollowTotal(String followTotal) {
        this.followTotal = followTotal;
    }

    public String getFansTotal() {
        return fansTotal;
    }

    public String getLikeTotal() {
        return likeTotal;
    }

    /**
     * Copies a newer copy of the profile into this one, so holders of this object see the change.
     */
    public void notifyData(PersonalHomepageUserInfoBean other) {
        // Copies all thirteen fields, including account, which has no getter. Strings are shared
        // rather than cloned. A null argument throws NullPointerException on the first field read.
        userId = other.userId;
        account = other.account;
        portrait = other.portrait;
        nickName = other.nickName;
        trophy = other.trophy;
        trophyImg = other.trophyImg;
        isSelf = other.isSelf;
        isFollow = other.isFollow;
        signature = other.signature;
        sex = other.sex;
        followTotal = other.followTotal;
        fansTotal = other.fansTotal;
        likeTotal = other.likeTotal;
    }
}
