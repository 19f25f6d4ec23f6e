/*
 * An event carrying the int type given to its constructor; the class has no getter for it.
 */
package com.dortabex.center.business.otto;

public class PersonalHomePageEvent {
    private int type;

    public PersonalHomePageEvent(int type) {
        this.type = type;
    }
}
