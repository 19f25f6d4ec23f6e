/*
 * Shop product row extending CommonItemType so it can sit in shared item lists. price is a String,
 * so any arithmetic or comparison needs parsing first.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * 权益中心商品 (yzGoodsList)
 */
public class RightsShopItemBean extends CommonItemType {
    private String title;
    private String image;
    private String price;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getUrl() {
        return url;
    }
}
