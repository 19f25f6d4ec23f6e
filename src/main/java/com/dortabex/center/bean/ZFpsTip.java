package com.dortabex.center.bean;

/**
 * Held by AppState; no screen reads its members.
 */
public class ZFpsTip {
}
