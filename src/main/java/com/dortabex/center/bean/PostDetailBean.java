/*
 * A read-only post detail with getters only. content must be decoded from Base64 before display.
 * postType is compared as the text "1" or "2", not as a number.
 */
package com.dortabex.center.bean;

/**
 * 帖子详情 (getPostDetail data); content 为 Base64 的 UTF-8 文本, postType "1" 普通贴 "2" 键位贴
 */
public class PostDetailBean {
    private String postId;
    private String title;
    private String content;
    private String postType;
    private String videoUrl;
    private String videoCover;
    private String regionId;
    private String regionImg;
    private String regionName;
    private String topicsId;
    private String topicsName;
    /**
     * keyMap is typed Object, so its shape is left to the reader, who must cast or convert it.
     * keyJson is a separate String field beside it.
     */
    private Object keyMap;
    private String keyJson;

    public String getPostId() {
        return postId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPostType() {
        return postType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getVideoCover() {
        return videoCover;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getRegionImg() {
        return regionImg;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getTopicsId() {
        return topicsId;
    }

    public String getTopicsName() {
        return topicsName;
    }

    public Object getKeyMap() {
        return keyMap;
    }

    public String getKeyJson() {
        return keyJson;
    }
}
