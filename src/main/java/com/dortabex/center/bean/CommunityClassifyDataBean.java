package com.dortabex.center.bean;

import java.util.List;

/**
 * 分区帖子列表数据 (bbsPostList data)
 */
public class CommunityClassifyDataBean {
    private int count;
    private int pagenum;
    private int page;
    private int totalpage;
    private List<PostItemEntity> rows;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPagenum() {
        return pagenum;
    }

    public void setPagenum(int pagenum) {
        this.pagenum = pagenum;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public void setTotalpage(int totalpage) {
        this.totalpage = totalpage;
    }

    public List<PostItemEntity> getRows() {
        return rows;
    }

    public void setRows(List<PostItemEntity> rows) {
        this.rows = rows;
    }
}
