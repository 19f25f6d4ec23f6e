/*
 * An event carrying an int share type, fixed in the constructor and read back unchanged through
 * getShareType().
 */
package com.dortabex.center.business.otto;

public class ShareClickEvent {
    private int shareType;

    public ShareClickEvent(int shareType) {
        this.shareType = shareType;
    }

    public int getShareType() {
        return shareType;
    }
}
