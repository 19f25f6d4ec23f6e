/*
 * New-version record with an int version, an int flag, a message and a url. Only appver has a
 * setter, so code can overwrite the version after mapping.
 */
package com.dortabex.center.bean;

/**
 * 新版本信息: flag 2 为可忽略的更新
 */
public class UpdateInfo {
    private int appver;
    private int flag;
    private String msg;
    private String url;

    public int getAppver() {
        return appver;
    }

    public void setAppver(int appver) {
        this.appver = appver;
    }

    public int getFlag() {
        return flag;
    }

    public String getMsg() {
        return msg;
    }

    public String getUrl() {
        return url;
    }
}
