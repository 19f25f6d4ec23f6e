/*
 * An event carrying an int battery value fixed at construction and returned by getBattery().
 */
package com.dortabex.center.business.otto;

public class BatteryEvent {
    private int battery;

    public BatteryEvent(int battery) {
        this.battery = battery;
    }

    public int getBattery() {
        return battery;
    }
}
