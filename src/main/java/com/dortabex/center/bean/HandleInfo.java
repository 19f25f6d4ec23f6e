package com.dortabex.center.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 外设类型及其外设列表 (handleListByType / handlelist)
 */
public class HandleInfo implements Serializable {
    private String id;
    private String typeName;
    private List<SecrowsBean> childrenList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<SecrowsBean> getChildrenList() {
        return childrenList;
    }

    public void setChildrenList(List<SecrowsBean> childrenList) {
        this.childrenList = childrenList;
    }
}
