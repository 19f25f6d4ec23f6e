/*
 * A payload-free event; only its class tells it apart from FirNumChangeEvent3.
 */
package com.dortabex.center.bean;

public class FirNumChangeEvent2 {
}
