package com.dortabex.center.bean;

/**
 * 外设常见问题 (handleQuestion)
 */
public class HandleQuesDetailBean {
    private String id;
    private String title;
    private String sayUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSayUrl() {
        return sayUrl;
    }

    public void setSayUrl(String sayUrl) {
        this.sayUrl = sayUrl;
    }
}
