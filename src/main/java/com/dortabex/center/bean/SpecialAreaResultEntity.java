package com.dortabex.center.bean;

import java.util.List;

/**
 * 专区分组 (bbsGetRegion data)
 */
public class SpecialAreaResultEntity {
    private String tagId;
    private String tagName;
    private List<SpecialAreaEntity> regionList;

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

    public List<SpecialAreaEntity> getRegionList() {
        return regionList;
    }

    public void setRegionList(List<SpecialAreaEntity> regionList) {
        this.regionList = regionList;
    }
}
