/*
 * One common question of the service centre as a CommonItemType row: a title and its content, both
 * read-only.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * 客服中心常见问题 (customerCenter)
 */
public class CustomerServiceCenterBean extends CommonItemType {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
