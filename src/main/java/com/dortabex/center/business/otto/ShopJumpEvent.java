/*
 * An event carrying the int index given to its constructor; the class has no getter for it.
 */
package com.dortabex.center.business.otto;

public class ShopJumpEvent {
    private int index;

    public ShopJumpEvent(int index) {
        this.index = index;
    }
}
