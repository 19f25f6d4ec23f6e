/*
 * Holds a device type's child list of SecrowsBean. It is Serializable, and setChildrenList keeps
 * the given list reference rather than a copy.
 */
package com.dortabex.center.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 外设类型及其外设列表 (handleListByType / handlelist)
 */
public class HandleInfo implements Serializable {
    private List<SecrowsBean> childrenList;

    public List<SecrowsBean> getChildrenList() {
        return childrenList;
    }

    public void setChildrenList(List<SecrowsBean> childrenList) {
        this.childrenList = childrenList;
    }
}
