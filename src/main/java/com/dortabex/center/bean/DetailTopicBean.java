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
    private List<Shuoyou> sayGameList;
    private List<Video> videoList;

    public String getSubname() {
        return subname;
    }

    public void setSubname(String subname) {
        this.subname = subname;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getPhotopath() {
        return photopath;
    }

    public void setPhotopath(String photopath) {
        this.photopath = photopath;
    }

    public List<GameInfoList> getGamelist() {
        return gamelist;
    }

    public void setGamelist(List<GameInfoList> gamelist) {
        this.gamelist = gamelist;
    }

    public List<Shuoyou> getSayGameList() {
        return sayGameList;
    }

    public void setSayGameList(List<Shuoyou> sayGameList) {
        this.sayGameList = sayGameList;
    }

    public List<Video> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<Video> videoList) {
        this.videoList = videoList;
    }
}
