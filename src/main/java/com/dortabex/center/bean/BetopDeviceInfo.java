/*
 * A mutable name-and-address pair; both start null until set, and the address is stored without
 * any check.
 */
package com.dortabex.center.bean;

/**
 * 已连接的外设
 */
public class BetopDeviceInfo {
    private String name;
    private String address;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
