/*
 * One tutorial step: the text to show and an image reference. Both have setters, so steps can be
 * built in code.
 */
package com.dortabex.center.bean;

import java.io.Serializable;

/**
 * 固件升级教程的一步
 */
public class FirmwareTipsBean implements Serializable {
    private String content;
    private String image;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
