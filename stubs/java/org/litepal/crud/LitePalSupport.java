// Stand-in for LitePal's model base class: save() inserts the row into its class's table.
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {
    private transient long baseObjId;

    public boolean save() {
        baseObjId = LitePal.insert(this);
        return baseObjId > 0;
    }

    public void setBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
    }
}
