package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * 关注/粉丝/点赞用户列表的一行
 */
public class UserFollowLikeRow extends CommonItemType {
    private int userId;
    private String portrait;
    private String userName;
    private String signature;
    private int isSelf;
    private int isMutuality;
    private int isFollow;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getIsSelf() {
        return isSelf;
    }

    public void setIsSelf(int isSelf) {
        this.isSelf = isSelf;
    }

    public int getIsMutuality() {
        return isMutuality;
    }

    public void setIsMutuality(int isMutuality) {
        this.isMutuality = isMutuality;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }
}
