/*
 * An event carrying a pin code string, fixed at construction and returned unchanged by
 * getPinCode().
 */
package com.dortabex.center.business.otto;

public class WifiAdbPinCodeEvent {
    private String pinCode;

    public WifiAdbPinCodeEvent(String pinCode) {
        this.pinCode = pinCode;
    }

    public String getPinCode() {
        return pinCode;
    }
}
