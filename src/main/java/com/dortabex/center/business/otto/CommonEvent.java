/*
 * An event carrying a single int event type, fixed at construction and read through
 * getEventType().
 */
package com.dortabex.center.business.otto;

public class CommonEvent {
    private int eventType;

    public CommonEvent(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
