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

    public void setEvent(int event) {
        this.event = event;
    }

    public String getEventid() {
        return eventid;
    }

    public void setEventid(String eventid) {
        this.eventid = eventid;
    }

    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public ShuoyouDetail getShuoyou() {
        return shuoyou;
    }

    public void setShuoyou(ShuoyouDetail shuoyou) {
        this.shuoyou = shuoyou;
    }

    public String getPushTitle() {
        return pushTitle;
    }

    public void setPushTitle(String pushTitle) {
        this.pushTitle = pushTitle;
    }

    public int getGameScore() {
        return gameScore;
    }

    public void setGameScore(int gameScore) {
        this.gameScore = gameScore;
    }

    public int getGameScoreType() {
        return gameScoreType;
    }

    public void setGameScoreType(int gameScoreType) {
        this.gameScoreType = gameScoreType;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
