/*
 * A comment row in which likes, checklikes and replycount can be rewritten through setters, so the
 * row can change without being parsed again; the other fields are read-only.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * 游戏评论 (commentlist rows)
 */
public class CommonItem extends CommonItemType {
    private String id;
    private String gameid;
    private String nickname;
    private String portrait;
    private String content;
    private String time;
    /**
     * likes and replycount are strings, so any arithmetic on them needs parsing first; checklikes
     * is an int.
     */
    private String likes;
    private int checklikes;
    private String replycount;

    public String getId() {
        return id;
    }

    /**
     * gameid has no getter.
     */
    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }

    public String getLikes() {
        return likes;
    }

    public void setLikes(String likes) {
        this.likes = likes;
    }

    public int getChecklikes() {
        return checklikes;
    }

    public void setChecklikes(int checklikes) {
        this.checklikes = checklikes;
    }

    public String getReplycount() {
        return replycount;
    }

    public void setReplycount(String replycount) {
        this.replycount = replycount;
    }
}
