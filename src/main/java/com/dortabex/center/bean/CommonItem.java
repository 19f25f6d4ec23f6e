package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * 游戏评论 (commentlist rows)
 */
public class CommonItem extends CommonItemType {
    private String id;
    private String gameid;
    private String account;
    private String nickname;
    private String portrait;
    private String content;
    private String time;
    private String likes;
    private int checklikes;
    private String replycount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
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
