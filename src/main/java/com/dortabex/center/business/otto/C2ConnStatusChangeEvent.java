/*
 * An event carrying an int status fixed at construction and returned unchanged by getStatus().
 */
package com.dortabex.center.business.otto;

public class C2ConnStatusChangeEvent {
    private int status;

    public C2ConnStatusChangeEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
