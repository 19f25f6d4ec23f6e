package com.dortabex.center.bean;

import java.util.List;

/**
 * The cloud key list of one platform: the rows and their count.
 */
public class Row<T> {
    private List<T> rows;

    public List<T> getRows() {
        return rows;
    }
}
