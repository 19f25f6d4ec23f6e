/*
 * Carousel banner row extending CommonItemType: id, title and image, two int jump codes with a
 * string jump payload whose meaning is left to the reader, and an int openNum. All fields are
 * read-only and default to null or 0 when absent.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * 轮播图 (getBanners)
 */
public class UnifyBannerBean extends CommonItemType {
    private String id;
    private String title;
    private String imagePath;
    private int jumpType;
    private String jumpContent;
    private int jumpContentType;
    private int openNum;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImagePath() {
        return imagePath;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getJumpContent() {
        return jumpContent;
    }

    public int getJumpContentType() {
        return jumpContentType;
    }

    public int getOpenNum() {
        return openNum;
    }
}
