package com.dortabex.center.bean;

import java.util.List;

/**
 * The data of a paged answer.
 */
public class PageItemData<T> {
    private List<T> rows;
    private int total;
    private int page;
    /** The feedback a feedback thread page belongs to (feedbacklist with a feedback id). */
    private FeedBackBean list;
    /** Theme game lists: the theme's title, id and picture. */
    private String title;
    private String id;
    private String themeImage;
    /** Shuoyou article lists: all labels. */
    private List<T> labels;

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

    public int getPage() {
        return page;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getThemeImage() {
        return themeImage;
    }

    public List<T> getLabels() {
        return labels;
    }

    /** The comment a reply page belongs to (commentreply answers). */
    private CommonItem comment;

    public CommonItem getComment() {
        return comment;
    }

    public FeedBackBean getList() {
        return list;
    }
}
