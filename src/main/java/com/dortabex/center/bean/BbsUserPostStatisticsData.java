/*
 * Getters only; each total is an int, so a count the answer leaves out reads as 0, not null.
 */
package com.dortabex.center.bean;

/**
 * 个人主页各标签的数量 (bbsUserPostStatistics)
 */
public class BbsUserPostStatisticsData {
    private int postTotal;
    private int postReplyTotal;
    private int collectionsTotal;
    private int historyTotal;
    private int likeTotal;

    public int getPostTotal() {
        return postTotal;
    }

    public int getPostReplyTotal() {
        return postReplyTotal;
    }

    public int getCollectionsTotal() {
        return collectionsTotal;
    }

    public int getHistoryTotal() {
        return historyTotal;
    }

    public int getLikeTotal() {
        return likeTotal;
    }
}
