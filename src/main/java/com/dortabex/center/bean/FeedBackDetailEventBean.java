/*
 * Carries only a url; the no-argument constructor leaves it null and no setter exists here.
 */
package com.dortabex.center.bean;

/**
 * 总线事件: 打开反馈详情中的帮助链接
 */
public class FeedBackDetailEventBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public FeedBackDetailEventBean() {
    }
}
