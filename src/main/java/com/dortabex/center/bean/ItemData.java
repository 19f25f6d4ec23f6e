package com.dortabex.center.bean;

/**
 * The data of an answer that holds one row: {"rows": {...}}.
 */
public class ItemData<T> {
    private T rows;

    public T getRows() {
        return rows;
    }
}
