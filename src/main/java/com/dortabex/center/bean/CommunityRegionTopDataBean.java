/*
 * Groups what the region header needs: the region's info, a list of top posts as PostItemEntity
 * rows and the region's links. Each part is read-only and null when not filled.
 */
package com.dortabex.center.bean;

import java.util.List;

/**
 * 分区头部数据 (getRegionTopInfo data)
 */
public class CommunityRegionTopDataBean {
    private CommunityClassifyRegionInfo regionInfo;
    private List<PostItemEntity> topPostList;
    private List<RegionLinkBean> regionLink;

    public CommunityClassifyRegionInfo getRegionInfo() {
        return regionInfo;
    }

    public List<PostItemEntity> getTopPostList() {
        return topPostList;
    }

    public List<RegionLinkBean> getRegionLink() {
        return regionLink;
    }
}
