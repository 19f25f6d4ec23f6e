/*
 * Read-only data for the community's floating activity icon; it has getters only, so its values
 * come from parsing, and the jump target is split between the top-level url and the nested
 * Content.
 */
package com.dortabex.center.bean;

/**
 * 社区悬浮活动图标 (activityInfo data)
 */
public class ActivityInfoBean implements java.io.Serializable {
    private int isShow;
    private String icon;
    private String jumpType;
    private String url;
    private int subjectType;
    /**
     * Null when the answer has no content object.
     */
    private Content content;

    public int getIsShow() {
        return isShow;
    }

    public String getIcon() {
        return icon;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getUrl() {
        return url;
    }

    public int getSubjectType() {
        return subjectType;
    }

    public Content getContent() {
        return content;
    }

    /**
     * A nested object with getters only; its url is separate from the outer url.
     */
    public static class Content implements java.io.Serializable {
        private String id;
        private String url;
        private String title;
        private String background;

        public String getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }

        public String getBackground() {
            return background;
        }
    }
}
