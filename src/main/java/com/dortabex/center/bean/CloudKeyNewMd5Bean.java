package com.dortabex.center.bean;

/**
 * What the backend returns for a renamed cloud template.
 */
public class CloudKeyNewMd5Bean {
    private String templateId;
    private String newMd5;
    private long modifyTime;

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getNewMd5() {
        return newMd5;
    }

    public void setNewMd5(String newMd5) {
        this.newMd5 = newMd5;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
