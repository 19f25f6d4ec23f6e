package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;
import java.util.List;

/**
 * 反馈详情中的一条消息 (feedbacklist 带反馈 id)
 */
public class FeedbackDetailBean extends CommonItemType {
    private String id;
    private String content;
    private int isReply;
    private String createTime;
    private List<String> images;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIsReply() {
        return isReply;
    }

    public void setIsReply(int isReply) {
        this.isReply = isReply;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }
}
