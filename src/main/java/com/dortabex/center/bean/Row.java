package com.dortabex.center.bean;

import java.util.List;

/**
 * The cloud key list of one platform: the rows and their count.
 */
public class Row<T> {
    private List<T> rows;
    private int total;

    public List<T> getRows() {
        return rows;
    }

    public void setRows(List<T> rows) {
        this.rows = rows;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
