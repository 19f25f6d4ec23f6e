/*
 * Three status strings with getters only, compared as text rather than as numbers.
 */
package com.dortabex.center.bean;

/**
 * 隐私设置: "1" 公开 / "0" 隐藏
 */
public class PeivacySettingData {
    /**
     * Each field stays null until filled, which is a third case beside "1" and "0".
     */
    private String followShowStatus;
    private String fansShowStatus;
    private String likeShowStatus;

    public String getFollowShowStatus() {
        return followShowStatus;
    }

    public String getFansShowStatus() {
        return fansShowStatus;
    }

    public String getLikeShowStatus() {
        return likeShowStatus;
    }
}
