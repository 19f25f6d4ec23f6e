/*
 * An event exposing an int type through getType(); the class itself has no constructor or setter
 * that assigns it.
 */
package com.dortabex.center.business.otto;

public class ActivateTipEvent {
    private int type;

    public int getType() {
        return type;
    }
}
