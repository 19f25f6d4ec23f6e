/*
 * A read-only holder. GameSpecialTopicBean.Banner takes the same three text values (name,
 * synopsis, photopath), so a topic's header can be built from subname, synopsis and photopath.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.GameInfoList;
import java.util.List;

/**
 * One special topic: name, synopsis, picture, its games, Shuoyou articles and videos.
 */
public class DetailTopicBean {

    private String subname;
    private String synopsis;
    private String photopath;
    private List<GameInfoList> gamelist;
    /**
     * Each of the three lists is null until filled, so callers check before iterating.
     */
    private List<Shuoyou> sayGameList;
    private List<Video> videoList;

    public String getSubname() {
        return subname;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public String getPhotopath() {
        return photopath;
    }

    public List<GameInfoList> getGamelist() {
        return gamelist;
    }

    public List<Shuoyou> getSayGameList() {
        return sayGameList;
    }

    public List<Video> getVideoList() {
        return videoList;
    }
}
