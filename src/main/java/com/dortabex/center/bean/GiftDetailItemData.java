/*
 * A gift pack of one game as a CommonItemType row. Only remain and code have setters, so these two
 * can be updated in place while the rest stay as read.
 */
package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * A gift pack of one game; code is set once the user has claimed it.
 */
public class GiftDetailItemData extends CommonItemType {

    private String giftid;
    private String giftname;
    private String content;
    private int remain;
    private int total;
    /**
     * Null until setCode is called or a value is filled, so a null code reads as not yet claimed.
     */
    private String code;

    public String getGiftid() {
        return giftid;
    }

    public String getGiftname() {
        return giftname;
    }

    public String getContent() {
        return content;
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

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
