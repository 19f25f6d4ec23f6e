package com.dortabex.center.bean;

/**
 * 配置中的轮播图 (config banner)
 */
public class BannerBean {
}
