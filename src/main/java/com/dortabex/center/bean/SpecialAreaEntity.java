/*
 * Region row extending CommonItemType. The region fields are read-only, but tagId, tagName and
 * viewType have setters. Code that flattens SpecialAreaResultEntity groups can therefore copy a
 * group's tag onto each row and choose its view type.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * 专区 (bbsRegion rows / bbsGetRegion regionList); viewType 0 分组头 1 专区 2 结尾
 */
public class SpecialAreaEntity extends CommonItemType {
    private int id;
    private String regionId;
    private String regionName;
    private String regionIcon;
    /**
     * postNum is a String; parse it before any arithmetic.
     */
    private String postNum;
    private String tagId;
    private String tagName;
    /**
     * Defaults to 0, the group-header value, when neither mapping nor setViewType sets it.
     */
    private int viewType;

    public int getId() {
        return id;
    }

    public String getRegionId() {
        return regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getRegionIcon() {
        return regionIcon;
    }

    public String getPostNum() {
        return postNum;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
