/*
 * One row of a selectable list; after construction, only itemCheck can change, through its setter.
 */
package com.dortabex.center.bean;

/**
 * 选择列表的一项
 */
public class BaseItemBean {
    private String itemName;
    private String itemDesc;
    private int itemImg;
    private int itemType;
    private boolean itemCheck;

    public String getItemName() {
        return itemName;
    }

    public int getItemImg() {
        return itemImg;
    }

    public int getItemType() {
        return itemType;
    }

    public boolean isItemCheck() {
        return itemCheck;
    }

    public void setItemCheck(boolean itemCheck) {
        this.itemCheck = itemCheck;
    }

    /**
     * Leaves the strings null, the ints 0 and the row unchecked.
     */
    public BaseItemBean() {
    }

    /**
     * Each argument goes to the field of the same name.
     */
    public BaseItemBean(String itemName, String itemDesc, int itemImg, int itemType, boolean itemCheck) {
        this.itemName = itemName;
        this.itemDesc = itemDesc;
        this.itemImg = itemImg;
        this.itemType = itemType;
        this.itemCheck = itemCheck;
    }
}
