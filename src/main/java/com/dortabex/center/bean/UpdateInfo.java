package com.dortabex.center.bean;

/**
 * 新版本信息: flag 2 为可忽略的更新
 */
public class UpdateInfo {
    private int appver;
    private String appverName;
    private int flag;
    private String msg;
    private String url;

    public int getAppver() {
        return appver;
    }

    public void setAppver(int appver) {
        this.appver = appver;
    }

    public String getAppverName() {
        return appverName;
    }

    public void setAppverName(String appverName) {
        this.appverName = appverName;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
