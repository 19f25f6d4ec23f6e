/*
 * An event carrying an int type fixed at construction and read through getType().
 */
package com.dortabex.center.business.otto;

public class BleINFChangeEvent {
    private int type;

    public BleINFChangeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
