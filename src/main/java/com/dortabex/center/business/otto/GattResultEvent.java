/*
 * An event carrying a byte array; getData() returns the same array reference it was built with,
 * not a copy.
 */
package com.dortabex.center.business.otto;

public class GattResultEvent {
    private byte[] data;

    public GattResultEvent(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
