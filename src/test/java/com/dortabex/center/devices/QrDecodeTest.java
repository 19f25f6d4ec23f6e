/*
 * Checks that DecodeTask returns a zxing Result with the encoded text for a generated QR image,
 * and returns null for an all-white one. Each image is a pixel array wrapped in a FrameSource,
 * with a CameraFrame of the same width and height. Both tests share a listener whose callbacks do
 * nothing, so only the return value of decode() is checked.
 */
package com.dortabex.center.devices;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.dortabex.center.utils.camera.CameraFrame;
import com.dortabex.center.utils.decode.DecodeListener;
import com.dortabex.center.utils.decode.DecodeResult;
import com.dortabex.center.utils.decode.DecodeTask;
import com.dortabex.center.utils.decode.FrameSource;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * QR decoding of a picked image: a code is read back, a blank image gives nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class QrDecodeTest {
    /**
     * Every callback is empty, so a test passes or fails on what decode() returns and never on a
     * callback.
     */
    private static final DecodeListener NONE = new DecodeListener() {
        @Override
        public void onScanResult(Result rawResult, DecodeResult result, Bitmap barcode) {
        }

        @Override
        public void onScanError(DecodeResult result) {
        }

        @Override
        public void onResultPoint(ResultPoint point) {
        }
    };

    @Test
    public void pickedImageWithACodeIsRead() throws Exception {
        int size = 300;
        // The generated image is size by size, and the CameraFrame below gets the same two values
        // so the frame matches the array.
        int[] pixels = DeviceRulesTest.qrPixels("BETOP|BTP-G2|2024", size);
        Result result = new DecodeTask(new FrameSource(pixels, new CameraFrame(size, size)), NONE).decode();
        assertEquals("BETOP|BTP-G2|2024", result.getText());
    }

    @Test
    public void blankImageGivesNothing() {
        // 100 by 100 gives 10000 entries, all white, so no finder pattern exists and decode() must
        // yield null rather than throw.
        int[] pixels = new int[100 * 100];
        Arrays.fill(pixels, Color.WHITE);
        assertNull(new DecodeTask(new FrameSource(pixels, new CameraFrame(100, 100)), NONE).decode());
    }
}
