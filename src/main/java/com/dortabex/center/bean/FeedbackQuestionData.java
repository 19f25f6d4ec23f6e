/*
 * Lists feedback question types inside the BaseResult answer. Each DataBean pairs an id and name
 * from data with a selected flag that code toggles through setSelected.
 */
package com.dortabex.center.bean;

import java.util.List;

/**
 * 反馈问题类型 (feedbackstyle)
 */
public class FeedbackQuestionData extends BaseResult {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        /**
         * Starts false for every type, so nothing is selected until code sets it.
         */
        private boolean selected;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
