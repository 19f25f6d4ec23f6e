package com.dortabex.center.bean;

import java.io.Serializable;

/**
 * 外设连接详情 (handleinfo)
 */
public class ConnectDetail {
    private String id;
    private String handleName;
    private String pic;
    private String tutorialUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHandleName() {
        return handleName;
    }

    public void setHandleName(String handleName) {
        this.handleName = handleName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getTutorialUrl() {
        return tutorialUrl;
    }

    public void setTutorialUrl(String tutorialUrl) {
        this.tutorialUrl = tutorialUrl;
    }

    /**
     * 扫码连接的引导：文字与图片
     */
    public static class TyroTutorial implements Serializable {
        private String courseQR;
        private String picQR;

        public String getCourseQR() {
            return courseQR;
        }

        public void setCourseQR(String courseQR) {
            this.courseQR = courseQR;
        }

        public String getPicQR() {
            return picQR;
        }

        public void setPicQR(String picQR) {
            this.picQR = picQR;
        }
    }
}
