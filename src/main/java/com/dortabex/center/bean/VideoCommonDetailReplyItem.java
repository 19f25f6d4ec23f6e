/*
 * Comment-detail row extending CommonItemType. VideoCommentDetailDeserializer creates it with
 * Gson, which writes the private fields reflectively, and then sets its item type. Only likeNum
 * and isLike have setters, so a row's like count and like state can change in place while the rest
 * stays as read.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * 视频评论详情的一行: 类型 2001 为评论本身, 2002 为回复
 */
public class VideoCommonDetailReplyItem extends CommonItemType {
    private String commentId;
    private String commentReportId;
    private String reportId;
    private String userId;
    private String userName;
    private String nickName;
    private String portrait;
    private String handleName;
    private String content;
    private String createTime;
    /**
     * A String, so a caller changing it must parse, adjust and write back the text, e.g. "12"
     * becomes "13".
     */
    private String likeNum;
    private String replyNum;
    /**
     * An int code that is 0 when the JSON lacks it.
     */
    private int isLike;
    private String reportName;

    public String getCommentId() {
        return commentId;
    }

    public String getCommentReportId() {
        return commentReportId;
    }

    public String getReportId() {
        return reportId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getHandleName() {
        return handleName;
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

    public void setLikeNum(String likeNum) {
        this.likeNum = likeNum;
    }

    public String getReplyNum() {
        return replyNum;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public String getReportName() {
        return reportName;
    }
}
