/*
 * An event carrying an int type fixed at construction and read back through getType().
 */
package com.dortabex.center.business.otto;

public class PersonalCenterEvent {
    private int type;

    public PersonalCenterEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
