/*
 * Read-only id and label string pair for one article label, null unless set reflectively.
 */
package com.dortabex.center.bean;

/**
 * A Shuoyou label (tab).
 */
public class ShuoyouLable {

    private String id;
    private String label;

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }
}
