/*
 * An event carrying an int tab value fixed at construction and returned by getTab().
 */
package com.dortabex.center.business.otto;

public class MainTabChangeEvent {
    private int tab;

    public MainTabChangeEvent(int tab) {
        this.tab = tab;
    }

    public int getTab() {
        return tab;
    }
}
