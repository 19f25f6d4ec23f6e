package com.dortabex.center.business.otto;

public class HandlerDfuEvent {
    private boolean update;

    public HandlerDfuEvent(boolean update) {
        this.update = update;
    }

    public boolean isUpdate() {
        return update;
    }
}
