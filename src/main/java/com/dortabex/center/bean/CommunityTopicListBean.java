/*
 * A topic row that mixes values read from data (topicId, topicName) with display state set from
 * code. That state is title and showTitle for a heading, and radioSelect for a selection mark; all
 * three can be changed in place.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * 话题
 */
public class CommunityTopicListBean extends CommonItemType {
    private String topicId;
    private String title;
    private String topicName;
    private boolean showTitle;
    /**
     * Starts false, so no topic is marked until setRadioSelect(true) is called on it.
     */
    private boolean radioSelect;

    public String getTopicId() {
        return topicId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public boolean isRadioSelect() {
        return radioSelect;
    }

    public void setRadioSelect(boolean radioSelect) {
        this.radioSelect = radioSelect;
    }

    public String getTopicName() {
        return topicName;
    }
}
