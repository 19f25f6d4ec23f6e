/*
 * Pairs the unread community message count with the action string kept beside it; both are
 * read-only.
 */
package com.dortabex.center.bean;

/**
 * 社区未读消息数与消息页参数 (getCommunityMessageNum)
 */
public class CommunityMessageNumBean {
    private int num;
    private String action;

    public int getNum() {
        return num;
    }

    public String getAction() {
        return action;
    }
}
