package com.dortabex.center.bean;

/**
 * 应用配置 (config): banners B, entry icons I and the third-party login flags.
 */
public class ConfigResult<B, I> extends BaseResult {
    private ConfigData<B, I> data;

    public ConfigData<B, I> getData() {
        return data;
    }

    public static class ConfigData<B, I> {
        private LoginFlag loginFlag;

        public LoginFlag getLoginFlag() {
            return loginFlag;
        }
    }
}
