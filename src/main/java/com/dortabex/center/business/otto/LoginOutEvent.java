/*
 * An event carrying a message string fixed at construction and returned by getMsg().
 */
package com.dortabex.center.business.otto;

public class LoginOutEvent {
    private String msg;

    public LoginOutEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
