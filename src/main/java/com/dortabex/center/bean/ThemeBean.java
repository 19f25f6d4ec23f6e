/*
 * Theme description split into three nested blocks, for the user page, the navigation bar and the
 * peripheral page. Each block holds image and icon references and colour strings. Fields are
 * private with getters only, so the tree is filled reflectively and any missing block or field
 * stays null. Colours are kept as strings, so parsing them and handling bad values falls to the
 * caller.
 */
package com.dortabex.center.bean;

import java.util.List;

/**
 * 主题皮肤
 */
public class ThemeBean {
    private int id;
    private String name;
    /**
     * Any of the three blocks may be null; check it before reading through it.
     */
    private UserConfig userConfig;
    private NavConfig navConfig;
    private PeripheralConfig peripheralConfig;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public UserConfig getUserConfig() {
        return userConfig;
    }

    public NavConfig getNavConfig() {
        return navConfig;
    }

    public PeripheralConfig getPeripheralConfig() {
        return peripheralConfig;
    }

    /**
     * User page images and icons, plus one font colour string whose format is not checked here.
     */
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

        public String getUserIndexBgImage() {
            return userIndexBgImage;
        }

        public String getFontColor() {
            return fontColor;
        }

        public String getSettingIcon() {
            return settingIcon;
        }

        public String getNoticeIcon() {
            return noticeIcon;
        }

        public String getSkinIcon() {
            return skinIcon;
        }
    }

    /**
     * Reading defaultIcon and selectedIcon at the same index assumes the two lists have equal
     * lengths, which nothing here checks.
     */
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

        public String getReleaseBgImage() {
            return releaseBgImage;
        }

        public String getDefaultFontColor() {
            return defaultFontColor;
        }

        public String getSelectedFontColor() {
            return selectedFontColor;
        }

        public List<String> getDefaultIcon() {
            return defaultIcon;
        }

        public List<String> getSelectedIcon() {
            return selectedIcon;
        }
    }

    /**
     * Peripheral page images and icons, plus one font colour string.
     */
    public static class PeripheralConfig {
        private String pageHeaderImage;
        private String searchIcon;
        /**
         * Separate from UserConfig.noticeIcon, so the two pages can use different notice icons.
         */
        private String noticeIcon;
        /**
         * Shares its name with NavConfig.bgImage but belongs to a different block; read it through
         * getPeripheralConfig.
         */
        private String bgImage;
        private String radiatorIcon;
        private String newAddIcon;
        private String titleImage;
        private String fontColor;

        public String getPageHeaderImage() {
            return pageHeaderImage;
        }

        public String getSearchIcon() {
            return searchIcon;
        }

        public String getNoticeIcon() {
            return noticeIcon;
        }

        public String getBgImage() {
            return bgImage;
        }

        public String getRadiatorIcon() {
            return radiatorIcon;
        }

        public String getNewAddIcon() {
            return newAddIcon;
        }

        public String getTitleImage() {
            return titleImage;
        }

        public String getFontColor() {
            return fontColor;
        }
    }
}
