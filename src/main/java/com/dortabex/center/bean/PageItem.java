package com.dortabex.center.bean;

/**
 * A paged answer: data holds the rows and the total.
 */
public class PageItem<T> extends BaseResult {
    private PageItemData<T> data;

    public PageItemData<T> getData() {
        return data;
    }

    public void setData(PageItemData<T> data) {
        this.data = data;
    }
}
