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

    public void setFollowRegionList(List<FollowRegionListBean> followRegionList) {
        this.followRegionList = followRegionList;
    }

    public List<RecommendRegionListBean> getRecommendRegionList() {
        return recommendRegionList;
    }

    public void setRecommendRegionList(List<RecommendRegionListBean> recommendRegionList) {
        this.recommendRegionList = recommendRegionList;
    }

    public List<RegionListBean> getRegionList() {
        return regionList;
    }

    public void setRegionList(List<RegionListBean> regionList) {
        this.regionList = regionList;
    }

    public List<CommunityTopicListBean> getTopicList() {
        return topicList;
    }

    public void setTopicList(List<CommunityTopicListBean> topicList) {
        this.topicList = topicList;
    }

    public static class FollowRegionListBean {
        private String regionId;
        private String regionName;
        private String regionIcon;
        private String postNum;
        private int isFollow;
        private boolean radioSelect;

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

        public String getRegionIcon() {
            return regionIcon;
        }

        public void setRegionIcon(String regionIcon) {
            this.regionIcon = regionIcon;
        }

        public String getPostNum() {
            return postNum;
        }

        public void setPostNum(String postNum) {
            this.postNum = postNum;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public boolean isRadioSelect() {
            return radioSelect;
        }

        public void setRadioSelect(boolean radioSelect) {
            this.radioSelect = radioSelect;
        }
    }

    public static class RecommendRegionListBean {
        private String regionId;
        private String regionName;
        private String regionIcon;
        private String postNum;
        private int isFollow;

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

        public String getRegionIcon() {
            return regionIcon;
        }

        public void setRegionIcon(String regionIcon) {
            this.regionIcon = regionIcon;
        }

        public String getPostNum() {
            return postNum;
        }

        public void setPostNum(String postNum) {
            this.postNum = postNum;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }
    }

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

        public void setRegionId(String regionId) {
            this.regionId = regionId;
        }

        public String getRegionName() {
            return regionName;
        }

        public void setRegionName(String regionName) {
            this.regionName = regionName;
        }

        public String getRegionIcon() {
            return regionIcon;
        }

        public void setRegionIcon(String regionIcon) {
            this.regionIcon = regionIcon;
        }

        public String getLetter() {
            return letter;
        }

        public void setLetter(String letter) {
            this.letter = letter;
        }

        public String getPostNum() {
            return postNum;
        }

        public void setPostNum(String postNum) {
            this.postNum = postNum;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }
    }
}
