package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * 我的回复 (bbsUserPostReplyList)
 */
public class PersonalPostReplyEntity extends CommonItemType {
    private String id;
    private String postId;
    private String title;
    private String replyContent;
    private String createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
