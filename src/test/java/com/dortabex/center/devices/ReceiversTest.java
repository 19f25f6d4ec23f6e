/*
 * Calls the USB and Bluetooth broadcast receivers directly with hand-built intents and checks
 * which event objects they post on the Otto bus. This test instance is the subscriber: its two
 * @Subscribe methods add each event they receive to one list that the assertions read. setUp
 * registers the instance and tearDown unregisters it, so one test's events do not reach a later
 * test. A third test calls NfcManager.close twice on the singleton and passes when neither call
 * throws.
 */
package com.dortabex.center.devices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.dortabex.center.application.ZApplication;
import com.dortabex.center.business.otto.BtStateChangedEvent;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.USBEvents;
import com.dortabex.center.receiver.BlueToothChangeReceiver;
import com.dortabex.center.receiver.USBReceiver;
import com.dortabex.center.ui.nfc.NfcManager;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The Bluetooth and USB receivers post their events; NfcManager.close is safe to repeat.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    /**
     * Filled in posting order by the subscriber methods; JUnit makes a new instance for each test,
     * so each test starts with an empty list.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void usb(USBEvents event) {
        events.add(event);
    }

    @Subscribe
    public void bt(BtStateChangedEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        // Only set when still null, so a context that an earlier test already installed stays in
        // place.
        if (ZApplication.appContext == null) {
            ZApplication.appContext = RuntimeEnvironment.getApplication();
        }
        // Must happen before any receiver fires; otherwise the posted event reaches no subscriber
        // and events.get(0) throws.
        BusProvider.register(this);
    }

    @After
    public void tearDown() {
        BusProvider.unregister(this);
    }

    @Test
    public void usbAttachPostsConnected() {
        Intent intent = new Intent("android.hardware.usb.action.USB_DEVICE_ATTACHED");
        intent.putExtra("connected", true);
        new USBReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        assertTrue(events.get(0) instanceof USBEvents);
    }

    @Test
    public void aclConnectedPostsTheState() {
        // Robolectric hands back a shadowed device for this address, and the name is set through
        // its shadow so the receiver sees a named device.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("11:22:33:44:55:66");
        ((ShadowBluetoothDevice) Shadow.extract(device)).setName("BETOP BTP-G2");
        Intent intent = new Intent(BluetoothDevice.ACTION_ACL_CONNECTED);
        intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        intent.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON);
        new BlueToothChangeReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        // The list must hold exactly one event, so a single ACL-connected broadcast must not post
        // twice.
        assertEquals(1, events.size());
        assertTrue(events.get(0) instanceof BtStateChangedEvent);
    }

    @Test
    public void nfcCloseIsRepeatable() {
        // No assertion follows: the test passes only if the second close after the first does not
        // throw.
        NfcManager.getInstance().close();
        NfcManager.getInstance().close();
    }
}
