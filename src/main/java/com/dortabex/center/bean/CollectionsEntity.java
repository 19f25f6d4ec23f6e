/*
 * Getter only; an absent status reads as 0.
 */
package com.dortabex.center.bean;

/**
 * 帖子收藏状态, 1 已收藏
 */
public class CollectionsEntity {
    private int collectionsStatus;

    public int getCollectionsStatus() {
        return collectionsStatus;
    }
}
