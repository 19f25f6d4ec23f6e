/*
 * Resolves the firmware folder and creates it on demand.
 */
package com.dortabex.center.utils;

import android.content.Context;

import java.io.File;

/**
 * 固件等下载文件的存放目录（应用外部文件目录下的 firmware）。
 */
public class StorageUtils {

    public static File getFirmwareDir(Context context) {
        File base = context.getExternalFilesDir(null);
        // getExternalFilesDir gives null when shared storage is unavailable, so the internal files
        // folder is used instead.
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, "firmware");
    }

    /** 目录还没建好 */
    public static boolean isStorageSetupNeeded(Context context) {
        return !getFirmwareDir(context).isDirectory();
    }

    public static boolean setupStorage(Context context) {
        File dir = getFirmwareDir(context);
        // Checking isDirectory first matters, because mkdirs returns false for a folder that
        // already exists.
        return dir.isDirectory() || dir.mkdirs();
    }
}
