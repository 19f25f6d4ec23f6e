/*
 * An event carrying one show flag, which is false unless filled and is read through isShow.
 */
package com.dortabex.center.bean;

public class FirNumChangeEvent3 {
    private boolean show;

    public boolean isShow() {
        return show;
    }
}
