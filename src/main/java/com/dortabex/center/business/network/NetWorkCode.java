package com.dortabex.center.business.network;

/**
 * Answer codes of the backend that callers test.
 */
public enum NetWorkCode {
    SUCCESS("1"),
    NETWORK_ERROR("-9996"),
    /** The account is not allowed to speak (comments, posts). */
    USER_SPEAK("-2");

    private final String returnCode;

    NetWorkCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getReturnCode() {
        return returnCode;
    }
}
