package com.dortabex.center.bean;

/**
 * A search suggestion (game name) for the typed text.
 */
public class AssociationBean {
    private String gamename;

    public String getGamename() {
        return gamename;
    }
}
