/*
 * A user suggested for following, with id, nickname, portrait and post count as text. Unlike the
 * search rows it does not extend CommonItemType.
 */
package com.dortabex.center.bean;

/**
 * 推荐关注的用户
 */
public class CommunityUserRecommendFollowEntity {
    private String userId;
    private String nickName;
    private String portrait;
    private String postNum;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getPostNum() {
        return postNum;
    }
}
