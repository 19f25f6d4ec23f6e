/*
 * Describes how to connect a device: a picture and a tutorial url, plus the nested TyroTutorial
 * pair of scan-code strings. Of these two classes only TyroTutorial implements Serializable.
 */
package com.dortabex.center.bean;

import java.io.Serializable;

/**
 * 外设连接详情 (handleinfo)
 */
public class ConnectDetail {
    private String pic;
    private String tutorialUrl;

    public String getPic() {
        return pic;
    }

    public String getTutorialUrl() {
        return tutorialUrl;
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

        public String getPicQR() {
            return picQR;
        }
    }
}
