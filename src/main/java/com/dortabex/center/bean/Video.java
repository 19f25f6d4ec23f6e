/*
 * Read-only video card of id, title and cover strings, null unless set reflectively.
 */
package com.dortabex.center.bean;

/**
 * A video inside a special topic.
 */
public class Video {

    private String videoId;
    private String title;
    private String cover;

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }
}
