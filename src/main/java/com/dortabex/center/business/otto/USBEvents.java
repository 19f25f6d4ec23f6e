/*
 * An event carrying a connected flag given to its constructor; the class has no getter for it.
 */
package com.dortabex.center.business.otto;

public class USBEvents {
    private boolean connected;

    public USBEvents(boolean connected) {
        this.connected = connected;
    }
}
