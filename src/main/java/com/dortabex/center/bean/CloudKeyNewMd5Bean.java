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

    public String getNewMd5() {
        return newMd5;
    }

    public long getModifyTime() {
        return modifyTime;
    }
}
