/*
 * One row of a mixed list whose type is fixed at construction. banner, shuoyou, video and title
 * are separate optional fields, each null until its setter is called, so the row type decides
 * which one a reader uses.
 */
package com.dortabex.center.bean;

/**
 * A row of the special topic page: type 0 banner, 1 Shuoyou article, 2 video, 4 group title.
 */
public class GameSpecialTopicBean {

    private int type;
    private Banner banner;
    private Shuoyou shuoyou;
    private Video video;
    private String title;

    /**
     * There is no setter for type, so a row's kind cannot change after it is built. For example,
     * new GameSpecialTopicBean(4) followed by setTitle gives a group title row whose banner,
     * shuoyou and video stay null.
     */
    public GameSpecialTopicBean(int type) {
        this.type = type;
    }

    /**
     * The topic's name, synopsis and picture shown at the top.
     */
    public static class Banner {
        private String name;
        private String synopsis;
        private String photopath;

        /**
         * Banner has no setters, so its three values are fixed here at construction; changing the
         * header means building a new Banner and passing it to setBanner.
         */
        public Banner(String name, String synopsis, String photopath) {
            this.name = name;
            this.synopsis = synopsis;
            this.photopath = photopath;
        }

        public String getName() {
            return name;
        }

        public String getSynopsis() {
            return synopsis;
        }

        public String getPhotopath() {
            return photopath;
        }
    }

    public int getType() {
        return type;
    }

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public Shuoyou getShuoyou() {
        return shuoyou;
    }

    public void setShuoyou(Shuoyou shuoyou) {
        this.shuoyou = shuoyou;
    }

    public Video getVideo() {
        return video;
    }

    public void setVideo(Video video) {
        this.video = video;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
