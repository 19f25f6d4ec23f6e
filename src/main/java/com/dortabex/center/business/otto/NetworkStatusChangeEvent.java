/*
 * An event carrying the int status given to its constructor; the class has no getter for it.
 */
package com.dortabex.center.business.otto;

public class NetworkStatusChangeEvent {
    private int status;

    public NetworkStatusChangeEvent(int status) {
        this.status = status;
    }
}
