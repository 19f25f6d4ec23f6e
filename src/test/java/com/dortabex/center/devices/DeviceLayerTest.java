/*
 * Robolectric tests that call the GATT manager and the cooler's DeviceManager directly, checking
 * results on the managers' static fields and on DeviceStandIns. The test instance registers on the
 * Otto bus in setUp and unregisters in tearDown. While registered, each BatteryEvent,
 * GattResultEvent and C2ConnStatusChangeEvent is appended to events in arrival order. tearDown
 * also disconnects the shared BleGattManager so no connection reaches the next test. idle drains
 * the main looper without moving its clock, and config builds a scan whose timeout callback flips
 * a caller-owned flag.
 */
package com.dortabex.center.devices;

import android.os.Looper;

import com.dortabex.center.application.AppState;
import com.dortabex.center.business.otto.BatteryEvent;
import com.dortabex.center.business.otto.BusProvider;
import com.dortabex.center.business.otto.C2ConnStatusChangeEvent;
import com.dortabex.center.business.otto.GattResultEvent;
import com.dortabex.center.device.core.C2Device;
import com.dortabex.center.device.core.DeviceManager;
import com.dortabex.center.ui.gatt.BleGattManager;
import com.dortabex.center.ui.gatt.GattConfig;
import com.dortabex.center.ui.gatt.GattManager;
import com.squareup.otto.Subscribe;

import com.dortabex.center.application.ZApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubdevices.DeviceStandIns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The device layer against the device stand-ins: scan by identification and connect, the pad's
 * versions, battery, mode/profile and raw data, the disconnect path, the scan timeout and the C2
 * cooler's mode and temperature.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceLayerTest {
    /**
     * Filled by the subscriber methods below in arrival order; tests read the first or the last
     * entry, or clear it to isolate one exchange.
     */
    private final List<Object> events = new ArrayList<>();

    /**
     * Otto routes each event to these methods by parameter type, so each type in use needs its own
     * method.
     */
    @Subscribe
    public void battery(BatteryEvent event) {
        events.add(event);
    }

    @Subscribe
    public void gatt(GattResultEvent event) {
        events.add(event);
    }

    @Subscribe
    public void c2(C2ConnStatusChangeEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        if (ZApplication.appContext == null) {
            ZApplication.appContext = RuntimeEnvironment.getApplication();
        }
        BusProvider.register(this);
    }

    @After
    public void tearDown() {
        BusProvider.unregister(this);
        BleGattManager.getInstance().disconnect();
    }

    /**
     * Runs the main looper's due tasks five times over without advancing its clock, so delayed
     * work such as the 15 s scan timeout stays queued.
     */
    private static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * 15 s scan timeout, 5 s connect timeout, at most 15 devices and one retry. The one-element
     * array lets the anonymous callback report a timeout back to the test.
     */
    private GattConfig config(String identification, final boolean[] timedOut) {
        return new GattConfig.GattConfigBuilder()
                .setTimeout(15000).setConnectTimeout(5000).setMaxDeviceCount(15).setRetryCount(1)
                .setIdentification(identification)
                .setCallback(new GattConfig.GattCallback() {
                    @Override
                    public void onTimeout() {
                        timedOut[0] = true;
                    }
                }).build();
    }

    @Test
    public void scanFindsThePadAndReadsItsInfo() {
        // Only the pad advertises here.
        DeviceStandIns.install(true, false, false);
        boolean[] timedOut = {false};
        GattManager.getInstance().startScan(config("BTP-G2", timedOut));
        idle();
        assertTrue(BleGattManager.getInstance().isConnected());
        assertEquals("BETOP BTP-G2", AppState.connectedDeviceName);
        // Versions are kept as two-digit hex strings, and the config mode read from the pad is 1.
        assertEquals("0B", BleGattManager.majorVersion);
        assertEquals("02", BleGattManager.minorVersion);
        assertEquals(1, BleGattManager.configMode);
        // Passes if any collected BatteryEvent reports 80, whatever else arrived.
        boolean battery = false;
        for (Object e : events) {
            battery |= e instanceof BatteryEvent && ((BatteryEvent) e).getBattery() == 80;
        }
        assertTrue(battery);

        // Mode 1 with profile 3 must reach the pad and also be kept locally, so
        // getProfileForMode(1) returns 3.
        BleGattManager.getInstance().setModeAndProfile(1, 3);
        idle();
        assertEquals(1, DeviceStandIns.gamepad.mode);
        assertEquals(3, DeviceStandIns.gamepad.profile);
        assertEquals(3, BleGattManager.getInstance().getProfileForMode(1));

        // Clearing first makes the last event the reply to this exchange. Worked case: "7312" and
        // "2002" become bytes 73 12 and 20 02, echoed after a leading 0x22.
        events.clear();
        BleGattManager.getInstance().sendData("7312", "2002");
        idle();
        GattResultEvent echo = (GattResultEvent) events.get(events.size() - 1);
        assertArrayEquals(new byte[]{0x22, 0x73, 0x12, 0x20, 0x02}, echo.getData());

        // Dropping the GATT link must clear the connection flag and majorVersion.
        DeviceStandIns.gamepad.drop();
        idle();
        assertFalse(BleGattManager.getInstance().isConnected());
        // The pad stays connected to the phone as an input device.
        assertEquals(DeviceStandIns.gamepad.name, AppState.connectedDeviceName);
        assertEquals("", BleGattManager.majorVersion);
        // A scan that connected in time must never fire the timeout callback.
        assertFalse(timedOut[0]);
    }

    @Test
    public void scanWithoutTheDeviceTimesOut() {
        // Nothing advertises, so only the timeout can end this scan.
        DeviceStandIns.install(false, false, false);
        boolean[] timedOut = {false};
        GattManager.getInstance().startScan(config("BTP-G2", timedOut));
        // 16 s of looper time passes the 15 s scan timeout, which fires the callback and stops
        // scanning.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        assertTrue(timedOut[0]);
        assertFalse(GattManager.getInstance().isScanning());
    }

    @Test
    public void coolerModeIsSentAndReadBack() {
        // Only the cooler advertises, and slot 0 must be empty before any search.
        DeviceStandIns.install(false, true, false);
        assertNull(DeviceManager.getInstance().getDevice(0));
        // After the search, slot 0 holds the cooler with mode 1, temperature 36 and version 11
        // read from it.
        DeviceManager.getInstance().searchDevice(0);
        idle();
        C2Device device = DeviceManager.getInstance().getDevice(0);
        assertNotNull(device);
        assertEquals(1, device.getMode());
        assertEquals(36, device.getTemperature());
        assertEquals("11", device.getVersion());
        // setMode(2) must reach the cooler and update the local copy.
        device.setMode(2);
        idle();
        assertEquals(2, DeviceStandIns.cooler.mode);
        assertEquals(2, device.getMode());
        // A temperature change on the cooler's side must show up on the device object without any
        // call from the test.
        DeviceStandIns.cooler.setTemperature(41);
        idle();
        assertEquals(41, device.getTemperature());
        // The cast also requires that the first collected event was the cooler's status change,
        // arriving before any other subscribed event.
        assertEquals(1, ((C2ConnStatusChangeEvent) events.get(0)).getStatus());
        // Dropping the cooler empties slot 0 again.
        DeviceStandIns.cooler.drop();
        idle();
        assertNull(DeviceManager.getInstance().getDevice(0));
    }
}
