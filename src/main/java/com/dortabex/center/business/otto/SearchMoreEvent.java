/*
 * An event carrying an int type fixed at construction and returned by getType().
 */
package com.dortabex.center.business.otto;

public class SearchMoreEvent {
    private int type;

    public SearchMoreEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
