package com.dortabex.center.bean;

/**
 * A log tag of the hidden log panel; selected tags are logged.
 */
public class LogTagEntity {

    private String text;
    private boolean selected;

    public LogTagEntity(String text, boolean selected) {
        this.text = text;
        this.selected = selected;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
