/*
 * One message in a feedback thread, as a CommonItemType row. isReply is an int flag whose values
 * are not interpreted here, and createTime stays text.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * 反馈详情中的一条消息 (feedbacklist 带反馈 id)
 */
public class FeedbackDetailBean extends CommonItemType {
    private String content;
    private int isReply;
    private String createTime;

    public String getContent() {
        return content;
    }

    public int getIsReply() {
        return isReply;
    }

    public String getCreateTime() {
        return createTime;
    }
}
