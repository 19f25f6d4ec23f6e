package com.dortabex.center.common.bean;

import java.io.Serializable;

/**
 * Row of a MultiTypeAdapter list; the type set with setRecItemType is the row's view type.
 */
public class CommonItemType implements Serializable {

    private int recItemType;

    public int getItemType() {
        return recItemType;
    }

    public void setRecItemType(int recItemType) {
        this.recItemType = recItemType;
    }
}
