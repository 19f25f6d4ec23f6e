package com.dortabex.center.bean;

/**
 * 极光推送消息 (the "cn.jpush.android.EXTRA" JSON): event selects what a tap opens; 14 carries a
 * score tip, 403 a forced logout (memo is its message).
 */
public class MessageBean {
    private int event;
    private String eventid;
    private String gameid;
    private ShuoyouDetail shuoyou;
    private String pushTitle;
    private int gameScore;
    private int gameScoreType;
    private String memo;

    public int getEvent() {
        return event;
    }

    public String getEventid() {
        return eventid;
    }

    public String getGameid() {
        return gameid;
    }

    public ShuoyouDetail getShuoyou() {
        return shuoyou;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public int getGameScore() {
        return gameScore;
    }

    public int getGameScoreType() {
        return gameScoreType;
    }

    public String getMemo() {
        return memo;
    }
}
