package com.dortabex.center.bean;

/**
 * 灰度升级名额 (getGradInfo)
 */
public class GradInfoBean extends BaseResult {
    private GradInfoData data;

    public GradInfoData getData() {
        return data;
    }

    public void setData(GradInfoData data) {
        this.data = data;
    }

    public static class GradInfoData {
        private String gradId;
        private String upVer;
        private String stintUpgradeNum;
        private String hasUpgradeNum;

        public String getGradId() {
            return gradId;
        }

        public void setGradId(String gradId) {
            this.gradId = gradId;
        }

        public String getUpVer() {
            return upVer;
        }

        public void setUpVer(String upVer) {
            this.upVer = upVer;
        }

        public String getStintUpgradeNum() {
            return stintUpgradeNum;
        }

        public void setStintUpgradeNum(String stintUpgradeNum) {
            this.stintUpgradeNum = stintUpgradeNum;
        }

        public String getHasUpgradeNum() {
            return hasUpgradeNum;
        }

        public void setHasUpgradeNum(String hasUpgradeNum) {
            this.hasUpgradeNum = hasUpgradeNum;
        }
    }
}
