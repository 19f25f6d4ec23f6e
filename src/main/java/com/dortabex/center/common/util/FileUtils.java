package com.dortabex.center.common.util;

import java.io.File;

/**
 * 文件的存在判断与删除。
 */
public class FileUtils {

    public static boolean exists(File file) {
        return file != null && file.exists();
    }

    /** 删除文件，返回是否删掉了 */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
