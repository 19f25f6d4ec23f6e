/*
 * Video entry extending CommonItemType, with id, title, cover, play count as a string, a url and a
 * list of tags. Everything is read-only here. tags may be null, and each Tag pairs an int id with
 * a name.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

import java.util.List;

/**
 * 视频 (videoAbout / videoTagList rows)
 */
public class VideoDetailBean extends CommonItemType {
    private String vid;
    private String title;
    private String cover;
    private String playNum;
    private String url;
    private List<Tag> tags;

    public String getVid() {
        return vid;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    /**
     * A String; parse it before any numeric use.
     */
    public String getPlayNum() {
        return playNum;
    }

    public String getUrl() {
        return url;
    }

    public List<Tag> getTags() {
        return tags;
    }

    public static class Tag {
        private int tagId;
        private String tagName;

        public int getTagId() {
            return tagId;
        }

        public String getTagName() {
            return tagName;
        }
    }
}
