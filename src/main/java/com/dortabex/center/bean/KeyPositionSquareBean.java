/*
 * Mixes item data that has only getters with position and header data that has setters. Callers
 * can therefore fill title, titleType, banners, index and listSize on an item after it is built or
 * received. Nothing here checks that the filled fields match the item's type.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;
import java.util.List;

/**
 * One item of the key-position square feed; the item type says which row shows it (2001 banner, 2002 platform jumps, 2003 title, 2004 hot item, 2005 feed item).
 */
public class KeyPositionSquareBean extends CommonItemType {
    private String postName;
    private String postUrl;
    /**
     * getImg returns this list itself, not a copy, so a change made through it alters this item.
     */
    private List<String> img;
    private String video;
    private String videoImg;
    private String regionId;
    private String regionName;
    private String topicsId;
    private String topicsName;
    private boolean topic;
    /**
     * hotTotal is a String, not a number, so callers must parse it before any comparison or
     * arithmetic.
     */
    private String hotTotal;
    /**
     * index and listSize start at 0 and change only through their setters. The class does not
     * check that index stays below listSize.
     */
    private int index;
    private int listSize;
    private String title;
    private int titleType;
    /**
     * setBanners stores the caller's list reference and getBanners hands it back, with no copy in
     * either direction.
     */
    private List<UnifyBannerBean> banners;

    public String getPostName() {
        return postName;
    }

    public String getPostUrl() {
        return postUrl;
    }

    public List<String> getImg() {
        return img;
    }

    public String getVideo() {
        return video;
    }

    public String getVideoImg() {
        return videoImg;
    }

    public String getRegionId() {
        return regionId;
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

    public boolean isTopic() {
        return topic;
    }

    public String getHotTotal() {
        return hotTotal;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getListSize() {
        return listSize;
    }

    public void setListSize(int listSize) {
        this.listSize = listSize;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public List<UnifyBannerBean> getBanners() {
        return banners;
    }

    public void setBanners(List<UnifyBannerBean> banners) {
        this.banners = banners;
    }
}
