/*
 * Wraps a staged-upgrade slot in a BaseResult answer. GradInfoData keeps the id, version and both
 * counts as strings, so comparing the limit with the used count needs parsing first.
 */
package com.dortabex.center.bean;

/**
 * 灰度升级名额 (getGradInfo)
 */
public class GradInfoBean extends BaseResult {
    private GradInfoData data;

    public GradInfoData getData() {
        return data;
    }

    public static class GradInfoData {
        private String gradId;
        private String upVer;
        private String stintUpgradeNum;
        private String hasUpgradeNum;

        public String getGradId() {
            return gradId;
        }

        public String getUpVer() {
            return upVer;
        }

        public String getStintUpgradeNum() {
            return stintUpgradeNum;
        }

        public String getHasUpgradeNum() {
            return hasUpgradeNum;
        }
    }
}
