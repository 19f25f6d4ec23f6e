/*
 * An event carrying an int page value fixed at construction and returned by getPage().
 */
package com.dortabex.center.business.otto;

public class PageChangeEvent {
    private int page;

    public PageChangeEvent(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
