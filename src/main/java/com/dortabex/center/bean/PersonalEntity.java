/*
 * A read-only record of one post: its text, its time and three counters, each field with only a
 * getter.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * 我的帖子 (bbsUserPostList)
 */
public class PersonalEntity extends CommonItemType {
    private String postId;
    private String postUrl;
    private String title;
    private String content;
    /**
     * createTime stays a String; nothing here parses or formats it.
     */
    private String createTime;
    /**
     * likeNum, replyNum and viewNum are ints that stay 0 when no value is set.
     */
    private int likeNum;
    private int replyNum;
    private int viewNum;

    public String getPostId() {
        return postId;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public int getViewNum() {
        return viewNum;
    }
}
