/*
 * Reads the text a user typed into a notification's inline reply and hands it, trimmed, to the
 * app's event bus on the main thread.
 */
package com.dortabex.center.ui.service;

import android.app.IntentService;
import android.app.RemoteInput;
import android.content.Intent;
import android.os.Bundle;

import com.dortabex.center.application.ZApplication;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.WifiAdbPinCodeEvent;

/**
 * Takes the pairing code typed into the activation notification's reply (RemoteInput key
 * key_text_reply) and posts it as a WifiAdbPinCodeEvent.
 */
public class InputService extends IntentService {

    public static final String KEY_TEXT_REPLY = "key_text_reply";

    public InputService() {
        super("InputService");
    }

    /**
     * Runs on the IntentService worker thread; each null check quietly drops intents that carry no
     * reply under KEY_TEXT_REPLY.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle results = RemoteInput.getResultsFromIntent(intent);
        if (results == null) {
            return;
        }
        CharSequence text = results.getCharSequence(KEY_TEXT_REPLY);
        if (text == null) {
            return;
        }
        // Trimmed, so " 123456 " posts "123456"; a reply of only spaces still posts an empty
        // string.
        final String pin = text.toString().trim();
        ZApplication.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                BusProvider.post(new WifiAdbPinCodeEvent(pin));
            }
        });
    }
}
