/*
 * Declares three string fields and no accessors.
 */
package com.dortabex.center.bean;

/**
 * 论坛首页的版块标签 (bbsIndexRegion)
 */
public class BbsIndexTagEntity {
    private String id;
    private String name;
    private String icon;
}
