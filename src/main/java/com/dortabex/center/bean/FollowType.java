/*
 * The answer to a follow action; isMutuality is a second int flag read beside followType.
 */
package com.dortabex.center.bean;

/**
 * 关注结果: followType 1 已关注 / 2 未关注
 */
public class FollowType {
    private int followType;
    private int isMutuality;

    public int getFollowType() {
        return followType;
    }

    public int getIsMutuality() {
        return isMutuality;
    }
}
