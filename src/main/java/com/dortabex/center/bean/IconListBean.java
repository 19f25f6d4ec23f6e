package com.dortabex.center.bean;

/**
 * 配置中的入口图标 (config iconList)
 */
public class IconListBean {
}
