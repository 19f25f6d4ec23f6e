/*
 * Mixes fields parsed from the answer with two flags held for the screen: checked and selected are
 * changed only through their setters. templateMd5 and templateName also have setters, so a renamed
 * row can be updated in place. ApiClient's rename and detail calls take an id and md5 pair, which
 * come from the two getters.
 */
package com.dortabex.center.bean;

import java.io.Serializable;

/**
 * One cloud key-mapping template of the signed-in user, as the cloud key list shows it.
 */
public class CloudKeyBean implements Serializable {
    /**
     * templateId has no setter, so a row keeps the id it was parsed with.
     */
    private String templateId;
    private String templateMd5;
    private String templateName;
    private String acronym;
    private String authorName;
    private String gameName;
    private String packName;
    /**
     * gameType and isSelf are ints, so absent values read as 0.
     */
    private int gameType;
    private int isSelf;
    /**
     * Start false.
     */
    private boolean checked;
    private boolean selected;

    public String getTemplateId() {
        return templateId;
    }

    public String getTemplateMd5() {
        return templateMd5;
    }

    public void setTemplateMd5(String templateMd5) {
        this.templateMd5 = templateMd5;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getAcronym() {
        return acronym;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getGameName() {
        return gameName;
    }

    public String getPackName() {
        return packName;
    }

    public int getGameType() {
        return gameType;
    }

    public int getIsSelf() {
        return isSelf;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
