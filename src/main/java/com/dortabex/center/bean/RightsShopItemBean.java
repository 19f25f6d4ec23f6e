package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * 权益中心商品 (yzGoodsList)
 */
public class RightsShopItemBean extends CommonItemType {
    private String id;
    private String title;
    private String image;
    private String price;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
