package com.dortabex.center.bean;

/**
 * 社区推荐帖子列表 (bbsIndex): the whole answer, data holds the paging fields and rows.
 */
public class CommunityRecommendBean extends BaseResult {
    private CommunityClassifyDataBean data;

    public CommunityClassifyDataBean getData() {
        return data;
    }
}
