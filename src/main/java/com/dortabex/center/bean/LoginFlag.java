package com.dortabex.center.bean;

/**
 * 第三方登录入口是否显示 (config loginFlag): 1 shown, 0 hidden.
 */
public class LoginFlag {
    private int wechat;
    private int qq;
    private int weibo;

    public int getWechat() {
        return wechat;
    }

    public void setWechat(int wechat) {
        this.wechat = wechat;
    }

    public int getQq() {
        return qq;
    }

    public void setQq(int qq) {
        this.qq = qq;
    }

    public int getWeibo() {
        return weibo;
    }

    public void setWeibo(int weibo) {
        this.weibo = weibo;
    }
}
