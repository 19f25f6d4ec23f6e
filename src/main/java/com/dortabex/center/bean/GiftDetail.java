/*
 * A claimed gift as a CommonItemType row: gift and game names, icon path and the code, all text
 * and read-only.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * A gift the user has claimed (deposit box).
 */
public class GiftDetail extends CommonItemType {
    private String giftname;
    private String gamename;
    private String iconpath;
    private String code;

    public String getGiftname() {
        return giftname;
    }

    public String getGamename() {
        return gamename;
    }

    public String getIconpath() {
        return iconpath;
    }

    public String getCode() {
        return code;
    }
}
