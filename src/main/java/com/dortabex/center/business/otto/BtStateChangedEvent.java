/*
 * An event carrying the int state given to its constructor; the class has no getter for it.
 */
package com.dortabex.center.business.otto;

public class BtStateChangedEvent {
    private int state;

    public BtStateChangedEvent(int state) {
        this.state = state;
    }
}
