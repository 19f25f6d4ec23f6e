package com.dortabex.center.utils;

/**
 * The account signed in during this run of the app.
 */
public class SessionUtils {

    private static String userAccount = "";

    public static void setUserAccount(String account) {
        userAccount = account == null ? "" : account;
    }
}
