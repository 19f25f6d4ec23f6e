/*
 * Translates USB broadcasts into bus events. Attach and detach post USBEvents(true/false) and
 * refresh UsbUtils' device list, and every broadcast posts UsbEvent1. USB_STATE posts USBEvent,
 * then USBEvents according to the "connected" extra, with a static connectionState that suppresses
 * repeated disconnect events.
 */
package com.dortabex.center.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.USBEvent;
import com.dortabex.center.business.otto.USBEvents;
import com.dortabex.center.business.otto.UsbEvent1;
import com.dortabex.center.utils.LogUtils;
import com.dortabex.center.utils.UsbUtils;

public class USBReceiver extends BroadcastReceiver{
	/**
	 * 0 at start, 1 after a connected USB_STATE and 2 after a disconnected one; shared by all
	 * instances in the process.
	 */
	private static int connectionState;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action =intent.getAction();
		if(action.equals("android.hardware.usb.action.USB_DEVICE_ATTACHED")){
			BusProvider.post(new USBEvents(true));
		}
		if(action.equals("android.hardware.usb.action.USB_DEVICE_DETACHED")){
			BusProvider.post(new USBEvents(false));
		}

		LogUtils.debug("USBReceiver","action: " + action);

		// getExtras() is assumed non-null for every action, including attach and detach.
		LogUtils.debug("USBReceiver","connect: " + intent.getExtras().getBoolean("connected"));
		if (action.equals("android.hardware.usb.action.USB_DEVICE_ATTACHED") || action.equals("android.hardware.usb.action.USB_DEVICE_DETACHED")) {
			UsbUtils.refreshDevices();
		}
		// Posted for each received action, not only the USB ones checked above.
		BusProvider.post(new UsbEvent1());

		if (intent.getAction().equals("android.hardware.usb.action.USB_STATE")) {
			BusProvider.post(new USBEvent());
			// USBEvents(true) is posted on every connected USB_STATE; connectionState is only
			// updated.
			if (intent.getExtras().getBoolean("connected")) {
				BusProvider.post(new USBEvents(true));
				if (connectionState != 1) {
					connectionState = 1;
				}
			} else {
				// Only the first disconnected report after a connect, or after start, posts
				// USBEvents(false); a second consecutive one finds state 2 and posts nothing.
				if (connectionState != 2) {
					connectionState = 2;
					BusProvider.post(new USBEvents(false));
				}
			}
		}
	}
}
