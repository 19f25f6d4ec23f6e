/*
 * One class serves two roles: phonePath is set locally for a picture on the device, while data
 * holds the text field of the answer.
 */
package com.dortabex.center.bean;

/**
 * 待上传的反馈截图 (phonePath), 也是提交反馈 (feedback) 的应答
 */
public class FeedbackUploadImageData extends BaseResult {
    private String data;
    private String phonePath;

    public String getData() {
        return data;
    }

    public String getPhonePath() {
        return phonePath;
    }

    public void setPhonePath(String phonePath) {
        this.phonePath = phonePath;
    }
}
