package com.dortabex.center.bean;

import java.util.List;

/**
 * Answer of the "all" search: one group per result kind.
 */
public class SearchData {

    private List<SearchObjectEntity> rows;

    public List<SearchObjectEntity> getRows() {
        return rows;
    }
}
