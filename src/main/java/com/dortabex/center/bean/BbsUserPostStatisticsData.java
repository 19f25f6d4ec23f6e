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

    public void setPostTotal(int postTotal) {
        this.postTotal = postTotal;
    }

    public int getPostReplyTotal() {
        return postReplyTotal;
    }

    public void setPostReplyTotal(int postReplyTotal) {
        this.postReplyTotal = postReplyTotal;
    }

    public int getCollectionsTotal() {
        return collectionsTotal;
    }

    public void setCollectionsTotal(int collectionsTotal) {
        this.collectionsTotal = collectionsTotal;
    }

    public int getHistoryTotal() {
        return historyTotal;
    }

    public void setHistoryTotal(int historyTotal) {
        this.historyTotal = historyTotal;
    }

    public int getLikeTotal() {
        return likeTotal;
    }

    public void setLikeTotal(int likeTotal) {
        this.likeTotal = likeTotal;
    }
}
