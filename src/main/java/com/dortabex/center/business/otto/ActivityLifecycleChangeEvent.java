/*
 * An event carrying the int type given to its constructor; the class has no getter for it.
 */
package com.dortabex.center.business.otto;

public class ActivityLifecycleChangeEvent {
    private int type;

    public ActivityLifecycleChangeEvent(int type) {
        this.type = type;
    }
}
