/*
 * One row of the flattened all-search list, extending CommonItemType. title, type, showLine and
 * the source group have setters for the code that builds rows. The four result entities have only
 * getters and are filled reflectively.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * A row of the "all" search list: group title, topic, region group, post or user.
 */
public class SearchResultAllEntity extends CommonItemType {

    private String title;
    /**
     * A plain int copied in by whoever builds the row; nothing here checks it against the group
     * types 1 to 4.
     */
    private int type;
    private boolean showLine;
    /**
     * Link back to the whole group, so a title row can reach the group's own title, type and row
     * list.
     */
    private SearchObjectEntity entity;
    private CommunityTopicListBean communityTopicListBean;
    private PostItemEntity communityPostListEntity;
    private CommunityUserEntity communityUserEntity;
    private CommunityForumEntity communityForumEntity;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isShowLine() {
        return showLine;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
    }

    public SearchObjectEntity getEntity() {
        return entity;
    }

    public void setEntity(SearchObjectEntity entity) {
        this.entity = entity;
    }

    public CommunityTopicListBean getCommunityTopicListBean() {
        return communityTopicListBean;
    }

    public PostItemEntity getCommunityPostListEntity() {
        return communityPostListEntity;
    }

    public CommunityUserEntity getCommunityUserEntity() {
        return communityUserEntity;
    }

    public CommunityForumEntity getCommunityForumEntity() {
        return communityForumEntity;
    }
}
