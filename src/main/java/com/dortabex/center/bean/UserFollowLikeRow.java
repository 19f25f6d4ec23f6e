/*
 * One user row for follow, fan and like lists, extending CommonItemType. userId is an int, unlike
 * the String id of UserCenterData. isSelf, isMutuality and isFollow are int codes, not booleans,
 * and each is 0 when absent.
 */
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

    public String getPortrait() {
        return portrait;
    }

    public String getUserName() {
        return userName;
    }

    public String getSignature() {
        return signature;
    }

    public int getIsSelf() {
        return isSelf;
    }

    public int getIsMutuality() {
        return isMutuality;
    }

    public int getIsFollow() {
        return isFollow;
    }
}
