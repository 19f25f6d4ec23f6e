/*
 * Holds one collected post's display text plus a selection state. selectStatus is the only field
 * with a setter, so list editing changes each row in place.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * A collected forum post; selectStatus 0 = normal, 1 = editable, 2 = selected.
 */
public class PersonalCollectEntity extends CommonItemType {

    /**
     * Starts at 0, the normal state. No check keeps it within 0, 1 or 2.
     */
    private int selectStatus;
    private String postId;
    private String title;
    private String content;
    private String nickname;
    private String regionName;

    public int getSelectStatus() {
        return selectStatus;
    }

    public void setSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
    }

    public String getPostId() {
        return postId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRegionName() {
        return regionName;
    }
}
