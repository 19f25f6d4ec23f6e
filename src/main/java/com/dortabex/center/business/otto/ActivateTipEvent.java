package com.dortabex.center.business.otto;

public class ActivateTipEvent {
    private int type;

    public ActivateTipEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
