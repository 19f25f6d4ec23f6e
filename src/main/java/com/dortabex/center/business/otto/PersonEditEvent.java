/*
 * An event carrying an int type and two TextView references. All three are stored as given and
 * returned by the getters, so receivers act on the very views the poster passed in.
 */
package com.dortabex.center.business.otto;

import android.widget.TextView;

public class PersonEditEvent {
    private int type;
    private TextView edit;
    private TextView edit1;

    public PersonEditEvent(int type, TextView edit, TextView edit1) {
        this.type = type;
        this.edit = edit;
        this.edit1 = edit1;
    }

    public int getType() {
        return type;
    }

    public TextView getEdit() {
        return edit;
    }

    public TextView getEdit1() {
        return edit1;
    }
}
