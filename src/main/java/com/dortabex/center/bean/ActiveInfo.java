package com.dortabex.center.bean;

import java.io.Serializable;

/**
 * An activity page's info: its id, title and share texts.
 */
public class ActiveInfo implements Serializable {
    private String activeId;

    public String getActiveId() {
        return activeId;
    }
}
