package com.dortabex.center.bean;

/**
 * An answer whose data holds one row of T (data.rows).
 */
public class ResultDataItem<T> extends BaseResult {
    private ItemData<T> data;

    public ItemData<T> getData() {
        return data;
    }
}
