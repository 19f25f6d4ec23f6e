/*
 * A question title paired with its sayUrl string, both read-only.
 */
package com.dortabex.center.bean;

/**
 * 外设常见问题 (handleQuestion)
 */
public class HandleQuesDetailBean {
    private String title;
    private String sayUrl;

    public String getTitle() {
        return title;
    }

    public String getSayUrl() {
        return sayUrl;
    }
}
