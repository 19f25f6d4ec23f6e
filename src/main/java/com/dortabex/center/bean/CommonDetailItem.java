/*
 * A reply row whose parsed fields have getters only, while gameid has a setter and no getter.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * 游戏评论的回复 (commentreply rows)
 */
public class CommonDetailItem extends CommonItemType {
    private String gameid;
    private String account;
    private String nickname;
    private String portrait;
    private String content;
    private String time;
    private String replyNickname;

    /**
     * The only writable field; nothing in this class reads it back.
     */
    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getAccount() {
        return account;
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

    public String getReplyNickname() {
        return replyNickname;
    }
}
