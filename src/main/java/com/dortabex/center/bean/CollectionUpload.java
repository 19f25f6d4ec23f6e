package com.dortabex.center.bean;

/**
 * One collect/uncollect change sent to the "collect" action.
 */
public class CollectionUpload {

    private int id;
    private int status;
    private int type;

    public void setId(int id) {
        this.id = id;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }
}
