/*
 * Immutable flags set once in the constructor; the three are independent, so more than one may be
 * true.
 */
package com.dortabex.center.bean;

public class CommonSortEvent {
    private boolean commonTime;
    private boolean commonHot;
    private boolean commonSor;

    public CommonSortEvent(boolean commonTime, boolean commonHot, boolean commonSor) {
        this.commonTime = commonTime;
        this.commonHot = commonHot;
        this.commonSor = commonSor;
    }

    public boolean isCommonTime() {
        return commonTime;
    }

    public boolean isCommonHot() {
        return commonHot;
    }

    public boolean isCommonSor() {
        return commonSor;
    }
}
