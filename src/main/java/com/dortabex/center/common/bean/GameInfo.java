package com.dortabex.center.common.bean;

/**
 * A game as stored with its download task.
 */
public class GameInfo {

    private String gameid;
    private String gamename;
    private String packname;
    private String versionname;
    private String signature;
    public String getGameid() {
        return gameid;
    }

    public void setGameid(String gameid) {
        this.gameid = gameid;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getPackname() {
        return packname;
    }

    public void setPackname(String packname) {
        this.packname = packname;
    }

    public String getVersionname() {
        return versionname;
    }

    public String getSignature() {
        return signature;
    }
}
