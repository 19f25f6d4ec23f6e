/*
 * Empties four cache folders: the app's internal and external cache plus two from StorageDirs. It
 * deletes what each folder holds and keeps the folders themselves.
 */
package com.dortabex.center.utils;

import android.content.Context;

import com.dortabex.center.common.storage.StorageDirs;

import java.io.File;

/**
 * 清除缓存: the app's cache folders and their contents
 */
public class CacheUtils {

    public static void clearCache(Context context) {
        if (context == null) {
            return;
        }
        deleteContents(context.getCacheDir());
        deleteContents(context.getExternalCacheDir());
        deleteContents(StorageDirs.getCacheDir());
        deleteContents(StorageDirs.getExtraCacheDir());
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children are emptied first because File.delete only removes an empty directory. A
            // file or folder that fails to delete is passed over without notice.
            if (file.isDirectory()) {
                deleteContents(file);
            }
            file.delete();
        }
    }
}
