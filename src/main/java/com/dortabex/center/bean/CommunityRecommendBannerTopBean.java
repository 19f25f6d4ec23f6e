/*
 * Models the banner answer in two nested levels. getData then getRows reach a RowsBean holding the
 * banner list and the followed regions. Each level stays null until filled, so callers check every
 * step before going down.
 */
package com.dortabex.center.bean;

import java.util.List;

/**
 * 社区 banner 和关注的分区 (bbsIndexBanner): the whole answer, data.rows holds banner and followRegion.
 */
public class CommunityRecommendBannerTopBean extends BaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private RowsBean rows;

        public RowsBean getRows() {
            return rows;
        }
    }

    public static class RowsBean {
        private List<UnifyBannerBean> banner;
        private List<CommunityRecommendFollowRegion> followRegion;

        public List<UnifyBannerBean> getBanner() {
            return banner;
        }

        public List<CommunityRecommendFollowRegion> getFollowRegion() {
            return followRegion;
        }
    }
}
