package com.dortabex.center.bean;

/**
 * 第三方登录入口是否显示 (config loginFlag): 1 shown, 0 hidden.
 */
public class LoginFlag {
    private int wechat;
    private int qq;
    private int weibo;
}
