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

    public void setSayGameId(String sayGameId) {
        this.sayGameId = sayGameId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
