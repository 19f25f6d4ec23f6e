/*
 * Robolectric tests for firmware handling: reading firmware info from the backend, caching it per
 * model, downloading a package, and running upgrades on the pad and the keyboard. Callback results
 * go into one-element arrays, and waitFor, Waits.waitFor or runUntil keep the main looper running
 * until a flag or view text shows the outcome. The pad upgrade goes through the details screen,
 * its confirm dialog, SubActivity and FirmwareUpdateActivity. The keyboard upgrade starts the
 * app's DfuService by hand from the intents the app issues. tearDown disconnects the shared GATT
 * link and stops the server after each test.
 */
package com.dortabex.center.devices;

import android.app.Activity;
import android.content.Intent;
import android.Manifest;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.dortabex.center.R;
import com.dortabex.center.application.ZApplication;
import com.dortabex.center.bean.FirmwareBean;
import com.dortabex.center.bean.SecrowsBean;
import com.dortabex.center.business.activate.FirmwareManager;
import com.dortabex.center.ui.activity.FirmwareUpdateActivity;
import com.dortabex.center.ui.activity.HandleDetailsActivity;
import com.dortabex.center.ui.activity.KeyBoradDFUActivity;
import com.dortabex.center.ui.activity.SubActivity;
import com.dortabex.center.ui.gatt.BleGattManager;
import com.dortabex.center.ui.gatt.GattConfig;
import com.dortabex.center.ui.gatt.GattManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import com.dortabex.center.ShadowArchiveInputStream;
import com.dortabex.center.TestServer;
import com.dortabex.center.Waits;
import stubdevices.DeviceStandIns;
import stubserver.StubServer;

import static com.dortabex.center.Waits.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Firmware info from the backend stand-in (cached per model) and the firmware package downloaded
 * to a file; an unknown model fails. The upgrade from the pad's details runs to its end; one that
 * fails at a packet ends as a failure.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowArchiveInputStream.class, instrumentedPackages = "no.nordicsemi.android.dfu.internal")
public class FirmwareTest {
    private StubServer server;

    @Before
    public void setUp() {
        if (ZApplication.appContext == null) {
            ZApplication.appContext = RuntimeEnvironment.getApplication();
        }
        server = TestServer.start();
    }

    @After
    public void tearDown() throws InterruptedException {
        settle();
        BleGattManager.getInstance().disconnect();
        server.stop();
    }

    /**
     * Polls at most 100 times with 50 ms sleeps, about 5 s in all, idling the main looper each
     * time so callbacks posted there run; on timeout it returns quietly and the test's own asserts
     * fail.
     */
    private static void waitFor(boolean[] done) throws InterruptedException {
        for (int i = 0; i < 100 && !done[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void firmwareInfoIsReadAndCached() throws Exception {
        // One-element arrays let the anonymous callbacks write results, since local variables
        // captured by an inner class must be effectively final.
        final FirmwareBean[] found = new FirmwareBean[1];
        final boolean[] done = {false};
        FirmwareManager.checkFirmware("g2", true, new FirmwareManager.FirmwareCallback() {
            @Override
            public void onSuccess(FirmwareBean firmwareBean) {
                found[0] = firmwareBean;
                done[0] = true;
            }

            @Override
            public void onFailure() {
                done[0] = true;
            }
        });
        waitFor(done);
        assertNotNull(found[0]);
        assertEquals("12", found[0].getFirmwareNum());
        // After the call, the same info must be readable from the local cache for "g2".
        assertEquals("12", FirmwareManager.getLocalFirmware("g2").getFirmwareNum());
    }

    @Test
    public void unknownModelFails() throws Exception {
        final boolean[] failed = {false};
        final boolean[] done = {false};
        // An unknown model must end in onFailure; onSuccess only ends the wait, so failed stays
        // false and the assert catches it.
        FirmwareManager.checkFirmware("nope", true, new FirmwareManager.FirmwareCallback() {
            @Override
            public void onSuccess(FirmwareBean firmwareBean) {
                done[0] = true;
            }

            @Override
            public void onFailure() {
                failed[0] = true;
                done[0] = true;
            }
        });
        waitFor(done);
        assertTrue(failed[0]);
    }

    @Test
    public void packageIsDownloadedToAFile() throws Exception {
        final File[] file = new File[1];
        final boolean[] done = {false};
        // Either onDownloaded or onLatest delivers the file; the other three callbacks only end
        // the wait, which leaves file null and fails the assert.
        FirmwareManager.getInstance().checkFirmware("00", "k1", new FirmwareManager.FirmwareUpdateCallback() {
            @Override
            public void onChecking() {
            }

            @Override
            public void onDownloadStart() {
            }

            @Override
            public void onDownloaded(File f) {
                file[0] = f;
                done[0] = true;
            }

            @Override
            public void onLatest(File f) {
                file[0] = f;
                done[0] = true;
            }

            @Override
            public void onCheckFailed() {
                done[0] = true;
            }

            @Override
            public void onNoUpdate() {
                done[0] = true;
            }
        });
        waitFor(done);
        assertNotNull(file[0]);
        assertTrue(file[0].getName().endsWith(".zip"));
        // The file must be a non-empty .zip.
        assertTrue(file[0].length() > 0);
    }

    /** The pad stand-in connected through the app's scan; with keyboard, the K1 in DFU mode is on too. */
    private static void connectPad(boolean keyboard) throws Exception {
        DeviceStandIns.install(true, false, keyboard);
        GattManager.getInstance().startScan(new GattConfig.GattConfigBuilder()
                .setTimeout(15000).setConnectTimeout(5000).setRetryCount(1).setIdentification("BTP-G2").build());
        settle();
    }

    @Test
    public void padUpgradeFromItsDetailsRunsToTheEnd() throws Exception {
        connectPad(false);
        SecrowsBean pad = new SecrowsBean();
        pad.setId("101");
        pad.setHandleName("BTP-G2 游戏手柄");
        pad.setIdentification("BTP-G2");
        FirmwareBean firmware = new FirmwareBean();
        firmware.setFirmwareNum("12");
        Activity details = Robolectric.buildActivity(HandleDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HandleDetailsActivity.class)
                        .putExtra("secrows", pad).putExtra("firmwareBean", firmware)).setup().get();
        details.findViewById(R.id.handle_update_layout).performClick();
        // Confirming the upgrade must close the dialog; the details screen then starts
        // SubActivity, which in turn starts FirmwareUpdateActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.upgrade_confirm).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Intent page = shadowOf(details).getNextStartedActivity();
        Activity sub = Robolectric.buildActivity(SubActivity.class, page).setup().get();
        Intent next = shadowOf(sub).getNextStartedActivity();
        assertEquals(FirmwareUpdateActivity.class.getName(), next.getComponent().getClassName());
        final FirmwareUpdateActivity upgrade = Robolectric.buildActivity(FirmwareUpdateActivity.class, next).setup().get();
        final TextView status = upgrade.findViewById(R.id.firmware_update_status);
        // The status must first show the newest version, 12, before start is pressed, so the
        // upgrade begins with the firmware info already loaded.
        Waits.waitFor("the newest firmware", () -> "最新版本：12".equals(status.getText().toString()));
        upgrade.findViewById(R.id.firmware_update_start).performClick();
        Waits.waitFor("the upgrade's end", () -> "升级成功".equals(status.getText().toString()));
        final TextView version = upgrade.findViewById(R.id.firmware_update_version);
        Waits.waitFor("the reported version", () -> "当前版本：12".equals(version.getText().toString()));
        // The pad's major byte must now be 0x0C, which is 12 and matches the firmware number given
        // to the screen, and the pad must have stored firmware bytes.
        assertEquals(0x0C, DeviceStandIns.gamepad.major);
        assertTrue(DeviceStandIns.gamepad.firmware.size() > 0);
    }

    @Test
    public void padUpgradeStopsAtAFailedPacket() throws Exception {
        connectPad(false);
        // Any write longer than two bytes whose first byte is 0x0A and third byte is 1 fails on
        // the pad.
        DeviceStandIns.gamepad.failWrite = p -> p.length > 2 && p[0] == 0x0A && p[2] == 1;
        FirmwareUpdateActivity upgrade = Robolectric.buildActivity(FirmwareUpdateActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), FirmwareUpdateActivity.class).putExtra("handlerType", "g2")).setup().get();
        TextView status = upgrade.findViewById(R.id.firmware_update_status);
        Waits.waitFor("the newest firmware", () -> "最新版本：12".equals(status.getText().toString()));
        upgrade.findViewById(R.id.firmware_update_start).performClick();
        settle();
        assertEquals("出错了", status.getText().toString());
        // After the failure the status shows the error text and the start button is expected to be
        // enabled again.
        assertTrue(upgrade.findViewById(R.id.firmware_update_start).isEnabled());
        // No packet starting with 0x0B may reach the pad once the write has failed.
        for (byte[] packet : DeviceStandIns.gamepad.received()) {
            assertFalse(packet[0] == 0x0B);
        }
    }

    @Test
    public void keyboardUpgradeRunsThroughTheDfuLibrary() throws Exception {
        connectPad(true);
        // The location and storage permissions are granted before the screens open.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bundle args = new Bundle();
        args.putString("handleName", "ACME K1");
        args.putInt("connectType", 0);
        // SubActivity takes the fragment type and an args bundle with the keyboard name and
        // connect type 0, and is expected to start KeyBoradDFUActivity, which is then built from
        // that intent.
        Activity sub = Robolectric.buildActivity(SubActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SubActivity.class).putExtra("fragment_type", 4183).putExtra("args", args)).setup().get();
        Intent next = shadowOf(sub).getNextStartedActivity();
        KeyBoradDFUActivity dfu = Robolectric.buildActivity(KeyBoradDFUActivity.class, next).setup().get();
        dfu.findViewById(R.id.btn_update).performClick();
        final TextView status = dfu.findViewById(R.id.tv_status);
        runUntil(() -> "升级成功".equals(status.getText().toString()));
        // The keyboard must report version "11" and hold a 256-byte firmware image.
        assertEquals("11", DeviceStandIns.keyboard.version);
        assertEquals(256, DeviceStandIns.keyboard.firmware.length);
    }

    /** Runs the app's clock and the services it started (the DFU service) until the condition holds. */
    private static void runUntil(Callable<Boolean> condition) throws Exception {
        // Uses a 60 s wall-clock deadline; each pass advances the main looper 200 ms, then takes
        // at most one started-service intent and runs DfuService for it with flags 0 and start id
        // 1.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                Robolectric.buildService(com.dortabex.center.ui.service.DfuService.class, service).create().startCommand(0, 1);
            }
            Thread.sleep(20);
        }
        // The condition is checked one last time so that reaching the deadline fails the test.
        assertTrue(condition.call());
    }
}
