package com.dortabex.center.bean;

import com.dortabex.center.common.bean.CommonItemType;

/**
 * A row with no data of its own, only its view type (e.g. a list header).
 */
public class GeneralBean extends CommonItemType {

    public GeneralBean(int itemType) {
        setRecItemType(itemType);
    }
}
