package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * 客服中心常见问题 (customerCenter)
 */
public class CustomerServiceCenterBean extends CommonItemType {
    private String id;
    private int type;
    private String title;
    private String content;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
