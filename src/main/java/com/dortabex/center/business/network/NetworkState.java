package com.dortabex.center.business.network;

/**
 * The kind of connection the phone has.
 */
public enum NetworkState {
    NONE, WIFI, MOBILE
}
