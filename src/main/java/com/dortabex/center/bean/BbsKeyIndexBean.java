package com.dortabex.center.bean;

import java.util.List;

/**
 * The key-position square's header: banners and the hot shares ({"rows": {...}}).
 */
public class BbsKeyIndexBean {
    private BbsKeyIndexRows rows;

    public BbsKeyIndexRows getRows() {
        return rows;
    }

    public void setRows(BbsKeyIndexRows rows) {
        this.rows = rows;
    }

    public static class BbsKeyIndexRows {
        private List<UnifyBannerBean> banner;
        private List<KeyPositionSquareBean> hotList;

        public List<UnifyBannerBean> getBanner() {
            return banner;
        }

        public void setBanner(List<UnifyBannerBean> banner) {
            this.banner = banner;
        }

        public List<KeyPositionSquareBean> getHotList() {
            return hotList;
        }

        public void setHotList(List<KeyPositionSquareBean> hotList) {
            this.hotList = hotList;
        }
    }
}
