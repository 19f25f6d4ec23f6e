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

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<SearchResultAllEntity> getRow() {
        return row;
    }

    public void setRow(List<SearchResultAllEntity> row) {
        this.row = row;
    }
}
