/*
 * One region group: tag id, tag name and its region rows. getRegionList returns the list itself
 * and may return null.
 */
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

    public String getTagName() {
        return tagName;
    }

    public List<SpecialAreaEntity> getRegionList() {
        return regionList;
    }
}
