package com.dortabex.center.business.otto;

public class TabChangeEvent {
    private int position;

    public TabChangeEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
