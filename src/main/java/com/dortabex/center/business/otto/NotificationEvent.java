/*
 * An event with no fields; its class alone makes up the message.
 */
package com.dortabex.center.business.otto;

public class NotificationEvent {
}
