/*
 * Holds one page of posts built in code. The five-argument constructor passes isEmpty as false to
 * the six-argument one, and only rows can be read back.
 */
package com.dortabex.center.bean;

import java.util.List;

/**
 * 一页帖子 (总数、每页数量、当前页、总页数、行)
 */
public class CommunityPageData {
    /**
     * Leaves every counter at zero, rows null and isEmpty false.
     */
    public CommunityPageData() {
    }

    public CommunityPageData(int count, int pagenum, int page, int totalpage, List<PostItemEntity> rows) {
        this(count, pagenum, page, totalpage, rows, false);
    }

    /**
     * Stores each argument as given, so isEmpty is not derived from rows; for example, a page
     * built with three rows and isEmpty true keeps both.
     */
    public CommunityPageData(int count, int pagenum, int page, int totalpage, List<PostItemEntity> rows, boolean isEmpty) {
        this.count = count;
        this.pagenum = pagenum;
        this.page = page;
        this.totalpage = totalpage;
        this.rows = rows;
        this.isEmpty = isEmpty;
    }

    private int count;
    private int pagenum;
    private int page;
    private int totalpage;
    private List<PostItemEntity> rows;
    private boolean isEmpty;

    public List<PostItemEntity> getRows() {
        return rows;
    }
}
