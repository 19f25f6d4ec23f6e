/*
 * Collects the push payload shapes as static nested holders, one per target kind: a game id, an
 * article, a subject id with its type, and two separate type-plus-url shapes. No code here writes
 * the private fields, so each one keeps its default, 0 or null, unless a JSON mapper sets it
 * reflectively.
 */
package com.dortabex.center.bean;

/**
 * 友盟推送的 data 内容, one class per event: 1 game detail, 2 Shuoyou article, 3 subject,
 * 4 and 16 web page, 6 Taobao.
 */
public class PushUmeng {

    public static class PushGameDetail {
        private int gameId;

        public int getGameId() {
            return gameId;
        }
    }

    public static class PushShuoyouDetail {
        private String id;
        private String url;
        private String title;
        private String subtitle;
        private String photopath;

        /**
         * Builds a new ShuoyouDetail from the five pushed strings. barTitle, background and label
         * stay null, the item type is 2001 from the constructor, and datatype keeps "2".
         */
        public ShuoyouDetail copyToShuoyouDetail() {
            ShuoyouDetail detail = new ShuoyouDetail();
            detail.setId(id);
            detail.setUrl(url);
            detail.setTitle(title);
            detail.setSubtitle(subtitle);
            detail.setPhotopath(photopath);
            return detail;
        }
    }

    public static class PushSubject {
        private int subjectId;
        private int subjectType;

        public int getSubjectId() {
            return subjectId;
        }

        public int getSubjectType() {
            return subjectType;
        }
    }

    public static class PushWeb {
        private int type;
        private String url;

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class TaoBao {
        private int type;
        private String url;

        public int getType() {
            return type;
        }

        public String getUrl() {
            return url;
        }
    }
}
