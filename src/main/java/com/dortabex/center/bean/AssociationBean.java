package com.dortabex.center.bean;

/**
 * A search suggestion (game name) for the typed text.
 */
public class AssociationBean {

    private String gameid;
    private String gamename;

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
}
