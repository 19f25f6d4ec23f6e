package com.dortabex.center.bean;

import java.util.List;

/**
 * A result group of the "all" search: type 1 topics, 2 regions, 3 posts, 4 users.
 */
public class SearchObjectEntity {

    private int type;
    private String title;
    private List<SearchResultAllEntity> row;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<SearchResultAllEntity> getRow() {
        return row;
    }
}
