package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * A titled header row of a list.
 */
public class HeaderItemBean extends CommonItemType {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
