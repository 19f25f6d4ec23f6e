package com.dortabex.center.business.otto;

public class PersonTabEvent {
    private int position;

    public PersonTabEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
