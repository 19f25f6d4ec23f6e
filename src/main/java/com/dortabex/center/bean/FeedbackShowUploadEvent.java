/*
 * An event with no fields: its type alone is the signal, so posting an instance carries no
 * payload.
 */
package com.dortabex.center.bean;

public class FeedbackShowUploadEvent {
}
