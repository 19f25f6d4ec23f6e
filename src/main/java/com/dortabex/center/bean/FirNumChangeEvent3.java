package com.dortabex.center.bean;

public class FirNumChangeEvent3 {
    private boolean show;

    public FirNumChangeEvent3(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
