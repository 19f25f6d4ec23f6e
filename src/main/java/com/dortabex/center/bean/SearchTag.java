package com.dortabex.center.bean;

/**
 * One hot search key.
 */
public class SearchTag {
    private String name;

    public String getName() {
        return name;
    }
}
