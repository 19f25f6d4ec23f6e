/*
 * Video comment row extending CommonItemType, with ids, author, text, time and counts, all
 * strings. Only vid has a setter, so the video id can be filled in on rows after mapping.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * 视频评论 (videoCommentList rows)
 */
public class VideoCommonItem extends CommonItemType {
    private String commentId;
    private String vid;
    private String userId;
    private String nickName;
    private String portrait;
    private String content;
    private String createTime;
    /**
     * likeNum and replyNum are strings; parse them before any arithmetic or comparison.
     */
    private String likeNum;
    private String replyNum;

    public String getCommentId() {
        return commentId;
    }

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLikeNum() {
        return likeNum;
    }

    public String getReplyNum() {
        return replyNum;
    }
}
