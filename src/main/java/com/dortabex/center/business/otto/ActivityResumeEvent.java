/*
 * An event carrying an int type fixed at construction and read back through getType().
 */
package com.dortabex.center.business.otto;

public class ActivityResumeEvent {
    private int type;

    public ActivityResumeEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
