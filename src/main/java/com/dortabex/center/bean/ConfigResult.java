package com.dortabex.center.bean;

import java.util.List;

/**
 * 应用配置 (config): banners B, entry icons I and the third-party login flags.
 */
public class ConfigResult<B, I> extends BaseResult {
    private ConfigData<B, I> data;

    public ConfigData<B, I> getData() {
        return data;
    }

    public void setData(ConfigData<B, I> data) {
        this.data = data;
    }

    public static class ConfigData<B, I> {
        private List<B> banner;
        private List<I> iconList;
        private LoginFlag loginFlag;

        public List<B> getBanner() {
            return banner;
        }

        public void setBanner(List<B> banner) {
            this.banner = banner;
        }

        public List<I> getIconList() {
            return iconList;
        }

        public void setIconList(List<I> iconList) {
            this.iconList = iconList;
        }

        public LoginFlag getLoginFlag() {
            return loginFlag;
        }

        public void setLoginFlag(LoginFlag loginFlag) {
            this.loginFlag = loginFlag;
        }
    }
}
