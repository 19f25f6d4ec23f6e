/*
 * Read-only holder for one region header link: id, name, two action codes kept as strings, a
 * target url and the region name. Nothing assigns these fields, so they stay null unless set
 * reflectively.
 */
package com.dortabex.center.bean;

/**
 * 分区头部的链接
 */
public class RegionLinkBean {
    private String id;
    private String name;
    private String actionType;
    private String actionSubType;
    private String gourl;
    private String regionName;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionSubType() {
        return actionSubType;
    }

    public String getGourl() {
        return gourl;
    }

    public String getRegionName() {
        return regionName;
    }
}
