/*
 * An event with an optional int type; the no-argument constructor leaves it at 0, and the class
 * has no getter.
 */
package com.dortabex.center.business.otto;

public class ShowDialogEvent {
    private int type;

    public ShowDialogEvent() {
    }

    public ShowDialogEvent(int type) {
        this.type = type;
    }
}
