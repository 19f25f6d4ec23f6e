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

        public void setGameId(int gameId) {
            this.gameId = gameId;
        }
    }

    public static class PushShuoyouDetail {
        private String id;
        private String url;
        private String title;
        private String subtitle;
        private String photopath;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public String getPhotopath() {
            return photopath;
        }

        public void setPhotopath(String photopath) {
            this.photopath = photopath;
        }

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

        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
        }

        public int getSubjectType() {
            return subjectType;
        }

        public void setSubjectType(int subjectType) {
            this.subjectType = subjectType;
        }
    }

    public static class PushWeb {
        private int type;
        private String url;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static class TaoBao {
        private int type;
        private String url;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
