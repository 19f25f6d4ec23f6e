/*
 * Serializable set of share panel inputs: link, title, image and description, plus optional post
 * context. The four-argument constructor covers a plain share. The eight-argument one chains to it
 * and adds isSelf, postId, tag and collectionsStatus. Only onlyShare and pageTag can change after
 * construction.
 */
package com.dortabex.center.bean;

import java.io.Serializable;

/**
 * 分享面板的参数
 */
public class SocialShareEntity implements Serializable {
    public SocialShareEntity(String shareUrl, String title, String photoPath, String desc) {
        this.shareUrl = shareUrl;
        this.title = title;
        this.photoPath = photoPath;
        this.desc = desc;
    }

    /**
     * Chaining keeps the four shared fields set in one place, so a change there reaches both
     * constructors.
     */
    public SocialShareEntity(String shareUrl, String title, String photoPath, String desc, boolean isSelf, String postId, int tag, int collectionsStatus) {
        this(shareUrl, title, photoPath, desc);
        this.isSelf = isSelf;
        this.postId = postId;
        this.tag = tag;
        this.collectionsStatus = collectionsStatus;
    }

    /**
     * These fields are declared after the constructors, which does no harm here. None of them has
     * an initializer, so any field not passed in starts as false, null or 0.
     */
    private String shareUrl;
    private String title;
    private String photoPath;
    private String desc;
    private boolean isSelf;
    private String postId;
    private int tag;
    private int collectionsStatus;
    /**
     * Neither constructor takes this value, so it is false until setOnlyShare is called.
     */
    private boolean onlyShare;
    private String pageTag;

    public String getShareUrl() {
        return shareUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isSelf() {
        return isSelf;
    }

    public String getPostId() {
        return postId;
    }

    public int getTag() {
        return tag;
    }

    public int getCollectionsStatus() {
        return collectionsStatus;
    }

    public boolean isOnlyShare() {
        return onlyShare;
    }

    public void setOnlyShare(boolean onlyShare) {
        this.onlyShare = onlyShare;
    }

    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }
}
