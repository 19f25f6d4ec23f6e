/*
 * An event carrying one boolean, disconnect, fixed at construction and read back through
 * getDisconnect().
 */
package com.dortabex.center.business.otto;

public class InjectStatusEvent {
    private boolean disconnect;

    public InjectStatusEvent(boolean disconnect) {
        this.disconnect = disconnect;
    }

    public boolean getDisconnect() {
        return disconnect;
    }
}
