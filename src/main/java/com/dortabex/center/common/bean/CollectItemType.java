package com.dortabex.center.common.bean;

/**
 * Row of the collection list: a collected game (GameInfoList) or Shuoyou article (ShuoyouDetail).
 */
public class CollectItemType extends CommonItemType {
}
