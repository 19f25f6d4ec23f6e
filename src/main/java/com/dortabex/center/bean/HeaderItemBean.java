package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * A header row of a list.
 */
public class HeaderItemBean extends CommonItemType {
}
