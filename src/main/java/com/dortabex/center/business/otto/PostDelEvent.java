/*
 * An event carrying an int tag fixed at construction and returned by getTag().
 */
package com.dortabex.center.business.otto;

public class PostDelEvent {
    private int tag;

    public PostDelEvent(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }
}
