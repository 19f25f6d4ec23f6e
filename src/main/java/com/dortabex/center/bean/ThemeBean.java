package com.dortabex.center.bean;

import java.util.List;

/**
 * 主题皮肤
 */
public class ThemeBean {
    private int id;
    private String name;
    private String cover;
    private UserConfig userConfig;
    private NavConfig navConfig;
    private PeripheralConfig peripheralConfig;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public UserConfig getUserConfig() {
        return userConfig;
    }

    public void setUserConfig(UserConfig userConfig) {
        this.userConfig = userConfig;
    }

    public NavConfig getNavConfig() {
        return navConfig;
    }

    public void setNavConfig(NavConfig navConfig) {
        this.navConfig = navConfig;
    }

    public PeripheralConfig getPeripheralConfig() {
        return peripheralConfig;
    }

    public void setPeripheralConfig(PeripheralConfig peripheralConfig) {
        this.peripheralConfig = peripheralConfig;
    }

    public static class UserConfig {
        private String userBgImage;
        private String userIndexBgImage;
        private String fontColor;
        private String settingIcon;
        private String noticeIcon;
        private String skinIcon;

        public String getUserBgImage() {
            return userBgImage;
        }

        public void setUserBgImage(String userBgImage) {
            this.userBgImage = userBgImage;
        }

        public String getUserIndexBgImage() {
            return userIndexBgImage;
        }

        public void setUserIndexBgImage(String userIndexBgImage) {
            this.userIndexBgImage = userIndexBgImage;
        }

        public String getFontColor() {
            return fontColor;
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }

        public String getSettingIcon() {
            return settingIcon;
        }

        public void setSettingIcon(String settingIcon) {
            this.settingIcon = settingIcon;
        }

        public String getNoticeIcon() {
            return noticeIcon;
        }

        public void setNoticeIcon(String noticeIcon) {
            this.noticeIcon = noticeIcon;
        }

        public String getSkinIcon() {
            return skinIcon;
        }

        public void setSkinIcon(String skinIcon) {
            this.skinIcon = skinIcon;
        }
    }

    public static class NavConfig {
        private String bgImage;
        private String releaseBgImage;
        private String defaultFontColor;
        private String selectedFontColor;
        private List<String> defaultIcon;
        private List<String> selectedIcon;

        public String getBgImage() {
            return bgImage;
        }

        public void setBgImage(String bgImage) {
            this.bgImage = bgImage;
        }

        public String getReleaseBgImage() {
            return releaseBgImage;
        }

        public void setReleaseBgImage(String releaseBgImage) {
            this.releaseBgImage = releaseBgImage;
        }

        public String getDefaultFontColor() {
            return defaultFontColor;
        }

        public void setDefaultFontColor(String defaultFontColor) {
            this.defaultFontColor = defaultFontColor;
        }

        public String getSelectedFontColor() {
            return selectedFontColor;
        }

        public void setSelectedFontColor(String selectedFontColor) {
            this.selectedFontColor = selectedFontColor;
        }

        public List<String> getDefaultIcon() {
            return defaultIcon;
        }

        public void setDefaultIcon(List<String> defaultIcon) {
            this.defaultIcon = defaultIcon;
        }

        public List<String> getSelectedIcon() {
            return selectedIcon;
        }

        public void setSelectedIcon(List<String> selectedIcon) {
            this.selectedIcon = selectedIcon;
        }
    }

    public static class PeripheralConfig {
        private String pageHeaderImage;
        private String searchIcon;
        private String noticeIcon;
        private String bgImage;
        private String radiatorIcon;
        private String newAddIcon;
        private String titleImage;
        private String fontColor;

        public String getPageHeaderImage() {
            return pageHeaderImage;
        }

        public void setPageHeaderImage(String pageHeaderImage) {
            this.pageHeaderImage = pageHeaderImage;
        }

        public String getSearchIcon() {
            return searchIcon;
        }

        public void setSearchIcon(String searchIcon) {
            this.searchIcon = searchIcon;
        }

        public String getNoticeIcon() {
            return noticeIcon;
        }

        public void setNoticeIcon(String noticeIcon) {
            this.noticeIcon = noticeIcon;
        }

        public String getBgImage() {
            return bgImage;
        }

        public void setBgImage(String bgImage) {
            this.bgImage = bgImage;
        }

        public String getRadiatorIcon() {
            return radiatorIcon;
        }

        public void setRadiatorIcon(String radiatorIcon) {
            this.radiatorIcon = radiatorIcon;
        }

        public String getNewAddIcon() {
            return newAddIcon;
        }

        public void setNewAddIcon(String newAddIcon) {
            this.newAddIcon = newAddIcon;
        }

        public String getTitleImage() {
            return titleImage;
        }

        public void setTitleImage(String titleImage) {
            this.titleImage = titleImage;
        }

        public String getFontColor() {
            return fontColor;
        }

        public void setFontColor(String fontColor) {
            this.fontColor = fontColor;
        }
    }
}
