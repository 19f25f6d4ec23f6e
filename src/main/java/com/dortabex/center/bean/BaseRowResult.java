package com.dortabex.center.bean;

import java.util.List;

/**
 * An answer whose data is one object of type T (its callers read getData() as T: FollowType,
 * CollectionsEntity, PostDetailBean, a list...).
 */
public class BaseRowResult<T> extends BaseResult {
    private T data;

    public T getData() {
        return data;
    }

    /** The rows when data is a list or a page, else null. */
    public List<?> getRows() {
        if (data instanceof PageItemData) {
            return ((PageItemData<?>) data).getRows();
        }
        return data instanceof List ? (List<?>) data : null;
    }
}
