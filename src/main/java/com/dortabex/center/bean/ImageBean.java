package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * Header row of a theme game list: the theme's title and picture.
 */
public class ImageBean extends CommonItemType {

    private String title;
    private String id;
    private String themeImage;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getThemeImage() {
        return themeImage;
    }

    public void setThemeImage(String themeImage) {
        this.themeImage = themeImage;
    }
}
