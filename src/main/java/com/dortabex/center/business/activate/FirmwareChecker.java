/*
 * Asks FirmwareManager for the latest "c2" firmware; a null device fails at once without sending a
 * request.
 */
package com.dortabex.center.business.activate;

import com.dortabex.center.bean.FirmwareBean;
import com.dortabex.center.device.core.C2Device;

/**
 * C2 散热器的最新固件（型号 "c2"）。版本比较由调用方做。
 */
public class FirmwareChecker {

    public interface FirmwareCallback extends FirmwareManager.FirmwareCallback {
    }

    public static void check(C2Device device, final FirmwareCallback callback) {
        if (device == null) {
            callback.onFailure();
            return;
        }
        // noCache false lets a cached answer serve, and a success is also saved locally for "c2".
        FirmwareManager.checkFirmware("c2", false, callback);
    }
}
