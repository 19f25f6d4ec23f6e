package com.dortabex.center.bean;

/**
 * 隐私设置: "1" 公开 / "0" 隐藏
 */
public class PeivacySettingData {
    private String followShowStatus;
    private String fansShowStatus;
    private String likeShowStatus;

    public String getFollowShowStatus() {
        return followShowStatus;
    }

    public void setFollowShowStatus(String followShowStatus) {
        this.followShowStatus = followShowStatus;
    }

    public String getFansShowStatus() {
        return fansShowStatus;
    }

    public void setFansShowStatus(String fansShowStatus) {
        this.fansShowStatus = fansShowStatus;
    }

    public String getLikeShowStatus() {
        return likeShowStatus;
    }

    public void setLikeShowStatus(String likeShowStatus) {
        this.likeShowStatus = likeShowStatus;
    }
}
