/*
 * A gift pack in the list, as a CommonItemType row. It carries ids, names, icon and package name
 * as text, plus remain and total counts. Only remain has a setter, so it alone changes in place.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * A gift pack in the gift centre list.
 */
public class GiftItemData extends CommonItemType {

    private String giftid;
    private String giftname;
    private String gameid;
    private String gamename;
    private String iconpath;
    private String packname;
    /**
     * setRemain overwrites this count with whatever value it is given, with no bound against
     * total.
     */
    private int remain;
    private int total;

    public String getGiftid() {
        return giftid;
    }

    public String getGiftname() {
        return giftname;
    }

    public String getGameid() {
        return gameid;
    }

    public String getGamename() {
        return gamename;
    }

    public String getIconpath() {
        return iconpath;
    }

    public String getPackname() {
        return packname;
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public int getTotal() {
        return total;
    }
}
