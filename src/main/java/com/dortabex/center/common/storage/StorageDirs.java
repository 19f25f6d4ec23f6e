package com.dortabex.center.common.storage;

import android.content.Context;

import com.dortabex.center.application.ZApplication;

import java.io.File;

/**
 * The app's own cache folders besides Context.getCacheDir(): "cache" under its files folder and
 * the external cache folder.
 */
public class StorageDirs {

    public static File getCacheDir() {
        Context context = ZApplication.getAppContext();
        File dir = new File(context.getFilesDir(), "cache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getExtraCacheDir() {
        Context context = ZApplication.getAppContext();
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : getCacheDir();
    }
}
