/*
 * Read-only article card with game id, link, background image and title strings, null unless set
 * reflectively.
 */
package com.dortabex.center.bean;

/**
 * A Shuoyou article inside a special topic.
 */
public class Shuoyou {

    private String sayGameId;
    private String url;
    private String background;
    private String title;

    public String getSayGameId() {
        return sayGameId;
    }

    public String getUrl() {
        return url;
    }

    public String getBackground() {
        return background;
    }

    public String getTitle() {
        return title;
    }
}
