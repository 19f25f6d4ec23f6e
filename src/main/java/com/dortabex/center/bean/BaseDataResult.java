package com.dortabex.center.bean;

/**
 * An answer whose data is one object (or a list).
 */
public class BaseDataResult<T> extends BaseResult {
    private T data;

    public T getData() {
        return data;
    }
}
