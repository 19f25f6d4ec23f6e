/*
 * One feedback entry as a CommonItemType row that is also Serializable, so it can be passed whole.
 * replyNum is its only number; createTime is kept as text and is never parsed here.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;
import java.io.Serializable;

/**
 * 一条意见反馈 (feedbacklist)
 */
public class FeedBackBean extends CommonItemType implements Serializable {
    private String id;
    private String content;
    private String typeName;
    private String createTime;
    private int replyNum;

    public String getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getReplyNum() {
        return replyNum;
    }
}
