/*
 * Robolectric tests that check the name and mode rules in ConnectionUtils, the firmware key
 * FirmwareManager picks for a device name, and the model code DeviceModel reports. Every rule is
 * called directly with names, QR strings or mode values; no screen or connection is involved. The
 * tests share state through static fields on AppState and BleGattManager, so each test sets what
 * it needs and tearDown clears it. qrPixels turns text into a QR image as a plain pixel array.
 */
package com.dortabex.center.devices;

import android.graphics.Bitmap;

import com.dortabex.center.application.AppState;
import com.dortabex.center.application.device.DeviceModel;
import com.dortabex.center.business.activate.FirmwareManager;
import com.dortabex.center.utils.ConnectionUtils;
import com.dortabex.center.ui.gatt.BleGattManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import com.dortabex.center.application.ZApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The device rules: brand and model checks by name, modes, QR code validation, the firmware key
 * of each name and the model codes of DeviceModel.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {

    @Before
    public void setUp() {
        // The context is assigned only when it is still null, so one that an earlier test in the
        // same JVM already set is kept.
        if (ZApplication.appContext == null) {
            ZApplication.appContext = RuntimeEnvironment.getApplication();
        }
    }

    @After
    public void tearDown() {
        // These statics outlive a single test, so they are reset to an empty name, an empty scan
        // result and mode 0 to keep one test's device from reaching the next.
        AppState.connectedDeviceName = "";
        AppState.lastScanResult = "";
        BleGattManager.configMode = 0;
    }

    @Test
    public void brandAndPcPadsAreRecognisedByName() {
        assertTrue(ConnectionUtils.isBetopDevice("BETOP BTP-G2"));
        assertTrue(ConnectionUtils.isBetopDevice("ACME K1"));
        assertFalse(ConnectionUtils.isBetopDevice("Xbox Wireless Controller"));
        // A null name is expected to give false, not an exception.
        assertFalse(ConnectionUtils.isBetopDevice(null));
        assertTrue(ConnectionUtils.isPcDevice("BEITONG A1N2"));
        assertFalse(ConnectionUtils.isPcDevice("BETOP BTP-G2"));
    }

    @Test
    public void modesFollowTheReportedConfigMode() {
        // configMode is a static field that the tests write directly; as asserted here, 1 counts
        // as normal mode and 4 as script mode but not normal.
        BleGattManager.configMode = 1;
        assertTrue(ConnectionUtils.isNormalMode());
        BleGattManager.configMode = 4;
        assertTrue(ConnectionUtils.isScriptMode());
        assertFalse(ConnectionUtils.isNormalMode());
        AppState.connectedDeviceName = "BETOP BTP-G2";
        assertTrue(ConnectionUtils.needsBleReset());
        AppState.connectedDeviceName = "ACME E2";
        assertTrue(ConnectionUtils.isBatteryHidden());
    }

    @Test
    public void qrCodesNeedABrandAndAnIdentification() {
        assertTrue(ConnectionUtils.isQrCodeValid("BETOP|BTP-G2|2024"));
        assertFalse(ConnectionUtils.isQrCodeValid("https://example.com"));
        // A brand followed by an empty identification must fail, as must a URL that has no '|'
        // fields at all.
        assertFalse(ConnectionUtils.isQrCodeValid("BETOP|"));
        assertFalse(ConnectionUtils.isQrCodeValid(null));
    }

    @Test
    public void firmwareKeysFollowTheName() {
        FirmwareManager manager = FirmwareManager.getInstance();
        assertEquals("g2", manager.getFirmwareKey("BETOP BTP-G2"));
        assertEquals("k1", manager.getFirmwareKey("ACME K1"));
        assertEquals("c2", manager.getFirmwareKey("BETOP C2"));
        // A name that matches no key gives an empty string, whereas DeviceModel gives null for the
        // same name.
        assertEquals("", manager.getFirmwareKey("Xbox Wireless Controller"));
    }

    @Test
    public void deviceModelAnswersTheModelCode() {
        // Each case sets the connected name to the same name it passes to the constructor, so both
        // places the model could be read from agree.
        AppState.connectedDeviceName = "BETOP BTP-G2";
        assertEquals("g2", new DeviceModel("BETOP BTP-G2").getModelCode());
        AppState.connectedDeviceName = "BETOP 2585N2S";
        assertEquals("2585N2S", new DeviceModel("BETOP 2585N2S").getModelCode());
        AppState.connectedDeviceName = "Xbox Wireless Controller";
        assertNull(new DeviceModel("Xbox Wireless Controller").getModelCode());
    }

    /**
     * Encodes the text with ZXing into a size-by-size matrix and writes it row-major as opaque
     * ARGB, black for set modules and white otherwise; for example, with size 4, module (x=1, y=2)
     * lands at index 2*4+1 = 9.
     */
    static int[] qrPixels(String text, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return pixels;
    }
}
