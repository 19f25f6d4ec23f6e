/*
 * An event exposing an int position through getPosition(); the class has no constructor or setter
 * that assigns it.
 */
package com.dortabex.center.business.otto;

public class PersonTabEvent {
    private int position;

    public int getPosition() {
        return position;
    }
}
