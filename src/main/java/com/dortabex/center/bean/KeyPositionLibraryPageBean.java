/*
 * Holds one page choice as three plain mutable values and checks none of them. It is Serializable,
 * so an instance can be passed in serialized form.
 */
package com.dortabex.center.bean;

import java.io.Serializable;

/**
 * Which key-position library page to open: platform tab, client type and key type.
 */
public class KeyPositionLibraryPageBean implements Serializable {
    /**
     * Null until setPlatformTabName is called; no default tab name is assigned.
     */
    private String platformTabName;
    /**
     * keyClientType and keyType start at 0 until set, so a reader that gets 0 cannot tell an unset
     * value from a real 0.
     */
    private int keyClientType;
    private int keyType;

    public String getPlatformTabName() {
        return platformTabName;
    }

    public void setPlatformTabName(String platformTabName) {
        this.platformTabName = platformTabName;
    }

    public int getKeyClientType() {
        return keyClientType;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyClientType(int keyClientType) {
        this.keyClientType = keyClientType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }
}
