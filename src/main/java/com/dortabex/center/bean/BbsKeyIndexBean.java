/*
 * The lists sit one level down, under rows, so callers go through getRows() first; rows and each
 * list are null when the answer leaves them out.
 */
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

    public static class BbsKeyIndexRows {
        private List<UnifyBannerBean> banner;
        private List<KeyPositionSquareBean> hotList;

        public List<UnifyBannerBean> getBanner() {
            return banner;
        }

        public List<KeyPositionSquareBean> getHotList() {
            return hotList;
        }
    }
}
