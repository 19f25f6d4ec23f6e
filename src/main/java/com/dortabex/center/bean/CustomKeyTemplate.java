/*
 * Joins one game's identity with one of its key templates, so a list row or preview can carry both
 * together. It is Serializable, and so is the KeyTemplate it holds, so the pair can travel as one
 * object.
 */
package com.dortabex.center.bean;

import java.io.Serializable;

/**
 * One key template of a game, as listed and previewed.
 */
public class CustomKeyTemplate implements Serializable {
    private String gameId;
    private String gameName;
    private String packageName;
    private String image;
    private String templateName;
    /**
     * setKeyTemplate stores the reference it is given, so later edits to that KeyTemplate show
     * through getKeyTemplate as well.
     */
    private KeyMappingData.KeyTemplate keyTemplate;

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public KeyMappingData.KeyTemplate getKeyTemplate() {
        return keyTemplate;
    }

    public void setKeyTemplate(KeyMappingData.KeyTemplate keyTemplate) {
        this.keyTemplate = keyTemplate;
    }
}
