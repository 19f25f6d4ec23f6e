/*
 * A read-only record of one reply: the post it belongs to, the reply text and its time, each with
 * only a getter.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * 我的回复 (bbsUserPostReplyList)
 */
public class PersonalPostReplyEntity extends CommonItemType {
    private String postId;
    private String postUrl;
    private String title;
    /**
     * replyContent holds the reply itself, while title is the title of the post named by postId.
     */
    private String replyContent;
    private String createTime;

    public String getPostId() {
        return postId;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public String getCreateTime() {
        return createTime;
    }
}
