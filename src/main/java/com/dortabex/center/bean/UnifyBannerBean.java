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

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpContent() {
        return jumpContent;
    }

    public void setJumpContent(String jumpContent) {
        this.jumpContent = jumpContent;
    }

    public int getJumpContentType() {
        return jumpContentType;
    }

    public void setJumpContentType(int jumpContentType) {
        this.jumpContentType = jumpContentType;
    }

    public int getOpenNum() {
        return openNum;
    }

    public void setOpenNum(int openNum) {
        this.openNum = openNum;
    }
}
