/*
 * Parsed data behind the all-regions screen: four lists, each null when the answer leaves it out.
 * The three nested region row types share id, name and icon fields but are separate classes.
 * Topics use their own class. Only the followed-region row has state that can change, a radio
 * selection flag.
 */
package com.dortabex.center.bean;

import java.util.List;

/**
 * 全部分区数据 (fetchRegions / searchRegions data)
 */
public class CommunityAllRegionDataEntity {
    private List<FollowRegionListBean> followRegionList;
    private List<RecommendRegionListBean> recommendRegionList;
    private List<RegionListBean> regionList;
    private List<CommunityTopicListBean> topicList;

    public List<FollowRegionListBean> getFollowRegionList() {
        return followRegionList;
    }

    public List<RecommendRegionListBean> getRecommendRegionList() {
        return recommendRegionList;
    }

    public List<RegionListBean> getRegionList() {
        return regionList;
    }

    public List<CommunityTopicListBean> getTopicList() {
        return topicList;
    }

    /**
     * A followed region; radioSelect is not parsed here, starts false and changes only through its
     * setter.
     */
    public static class FollowRegionListBean {
        private String regionId;
        private String regionName;
        private String regionIcon;
        private boolean radioSelect;

        public String getRegionId() {
            return regionId;
        }

        public String getRegionName() {
            return regionName;
        }

        public String getRegionIcon() {
            return regionIcon;
        }

        public boolean isRadioSelect() {
            return radioSelect;
        }

        public void setRadioSelect(boolean radioSelect) {
            this.radioSelect = radioSelect;
        }
    }

    /**
     * A recommended region; isFollow is an int with no setter, so it keeps the value parsed from
     * the answer.
     */
    public static class RecommendRegionListBean {
        private String regionId;
        private String regionName;
        private String regionIcon;
        private int isFollow;

        public String getRegionId() {
            return regionId;
        }

        public String getRegionName() {
            return regionName;
        }

        public String getRegionIcon() {
            return regionIcon;
        }

        public int getIsFollow() {
            return isFollow;
        }
    }

    /**
     * A region in the full list; letter and postNum are strings, and postNum is read as sent
     * rather than as a number.
     */
    public static class RegionListBean {
        private String regionId;
        private String regionName;
        private String regionIcon;
        private String letter;
        private String postNum;
        private int isFollow;

        public String getRegionId() {
            return regionId;
        }

        public String getRegionName() {
            return regionName;
        }

        public String getRegionIcon() {
            return regionIcon;
        }

        public String getLetter() {
            return letter;
        }

        public String getPostNum() {
            return postNum;
        }

        public int getIsFollow() {
            return isFollow;
        }
    }
}
