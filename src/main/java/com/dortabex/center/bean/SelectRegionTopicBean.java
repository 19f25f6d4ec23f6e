/*
 * Mutable, Serializable record of the region and topic picked for a new post: each has id and name
 * strings, and the region also has an image. Every field has a getter and a setter, so either half
 * can be filled on its own and the object passed on as one value.
 */
package com.dortabex.center.bean;

/**
 * 发帖时选中的分区或话题
 */
public class SelectRegionTopicBean implements java.io.Serializable {
    private String regionId;
    private String regionName;
    private String regionImg;
    /**
     * Nothing links the topic fields to the region fields, and any field left unset stays null.
     */
    private String topicsId;
    private String topicsName;

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getRegionImg() {
        return regionImg;
    }

    public void setRegionImg(String regionImg) {
        this.regionImg = regionImg;
    }

    public String getTopicsId() {
        return topicsId;
    }

    public void setTopicsId(String topicsId) {
        this.topicsId = topicsId;
    }

    public String getTopicsName() {
        return topicsName;
    }

    public void setTopicsName(String topicsName) {
        this.topicsName = topicsName;
    }
}
