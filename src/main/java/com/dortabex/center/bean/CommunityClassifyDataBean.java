/*
 * Holds one page of a region's post list: the paging counters and the posts on that page. It has
 * getters only, so this class never changes an instance after it is filled.
 */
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

    public int getPagenum() {
        return pagenum;
    }

    public int getPage() {
        return page;
    }

    public int getTotalpage() {
        return totalpage;
    }

    public List<PostItemEntity> getRows() {
        return rows;
    }
}
