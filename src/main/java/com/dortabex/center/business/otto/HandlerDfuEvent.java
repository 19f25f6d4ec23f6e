/*
 * An event exposing a boolean through isUpdate(); the class has no constructor or setter that
 * assigns it.
 */
package com.dortabex.center.business.otto;

public class HandlerDfuEvent {
    private boolean update;

    public boolean isUpdate() {
        return update;
    }
}
