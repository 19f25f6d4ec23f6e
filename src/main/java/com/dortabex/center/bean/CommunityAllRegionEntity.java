/*
 * One row of the all-regions list: its type decides what getItemType reports, and the row holds
 * only what that type needs, such as the follow list, the recommend list, one region or one topic.
 * Region rows expose their region's fields through pass-through getters. These return null, or 0
 * for isFollow, when no region is set, so a row of another type can be asked for them without a
 * null check.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

import java.util.List;

/**
 * 全部分区/选择分区列表的一行. type: 1 已关注分区, 2 热门推荐, 3 分区 (默认, 按字母分组), 4 话题, 5 搜索到的分区.
 * A plain region row reads its name, icon, letter and counts from regionListBean.
 */
public class CommunityAllRegionEntity extends CommonItemType {
    /**
     * Starts at 3, so a row built without setType is a plain region row.
     */
    private int type = 3;
    private List<CommunityAllRegionDataEntity.FollowRegionListBean> followRegionList;
    private List<CommunityAllRegionDataEntity.RecommendRegionListBean> recommendRegionList;
    private CommunityAllRegionDataEntity.RegionListBean regionListBean;
    private CommunityTopicListBean topicListBean;
    /**
     * Row state set by callers, not parsed; this radioSelect is separate from the one on
     * FollowRegionListBean.
     */
    private boolean showGroupLetter;
    private boolean radioSelect;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns type rather than the superclass value, so setType alone decides the reported item
     * type.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public List<CommunityAllRegionDataEntity.FollowRegionListBean> getFollowRegionList() {
        return followRegionList;
    }

    public void setFollowRegionList(List<CommunityAllRegionDataEntity.FollowRegionListBean> followRegionList) {
        this.followRegionList = followRegionList;
    }

    public List<CommunityAllRegionDataEntity.RecommendRegionListBean> getRecommendRegionList() {
        return recommendRegionList;
    }

    public void setRecommendRegionList(List<CommunityAllRegionDataEntity.RecommendRegionListBean> recommendRegionList) {
        this.recommendRegionList = recommendRegionList;
    }

    /**
     * Has a setter but no getter; its values are read only through the pass-through getters below.
     */
    public void setRegionListBean(CommunityAllRegionDataEntity.RegionListBean regionListBean) {
        this.regionListBean = regionListBean;
    }

    public CommunityTopicListBean getTopicListBean() {
        return topicListBean;
    }

    public void setTopicListBean(CommunityTopicListBean topicListBean) {
        this.topicListBean = topicListBean;
    }

    public boolean isShowGroupLetter() {
        return showGroupLetter;
    }

    public void setShowGroupLetter(boolean showGroupLetter) {
        this.showGroupLetter = showGroupLetter;
    }

    public boolean isRadioSelect() {
        return radioSelect;
    }

    public void setRadioSelect(boolean radioSelect) {
        this.radioSelect = radioSelect;
    }

    /**
     * Each pass-through returns null when no region bean is set, e.g. on a type 4 topic row.
     */
    public String getRegionId() {
        return regionListBean == null ? null : regionListBean.getRegionId();
    }

    public String getRegionName() {
        return regionListBean == null ? null : regionListBean.getRegionName();
    }

    public String getRegionIcon() {
        return regionListBean == null ? null : regionListBean.getRegionIcon();
    }

    public String getLetter() {
        return regionListBean == null ? null : regionListBean.getLetter();
    }

    public String getPostNum() {
        return regionListBean == null ? null : regionListBean.getPostNum();
    }

    /**
     * Falls back to 0 because an int cannot be null, so a row without a region reads the same as
     * an unfollowed region.
     */
    public int getIsFollow() {
        return regionListBean == null ? 0 : regionListBean.getIsFollow();
    }
}
