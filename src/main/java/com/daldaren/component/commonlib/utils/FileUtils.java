/*
 * Static helpers over local paths: a recursive byte count, a size label, and checks for existence
 * and folder creation.
 */
package com.daldaren.component.commonlib.utils;

import java.io.File;
import java.util.Locale;

public class FileUtils {

    /** Bytes of all files under the folder (0 when it is missing). */
    public static long getFolderSize(String path) {
        // listFiles gives null for a missing path, a plain file or an unreadable folder, so each
        // of these counts as 0 bytes.
        File[] files = new File(path).listFiles();
        long size = 0;
        if (files != null) {
            for (File file : files) {
                size += file.isDirectory() ? getFolderSize(file.getPath()) : file.length();
            }
        }
        return size;
    }

    /** e.g. 0B, 512B, 1.50KB, 2.00MB, 1.00GB */
    public static String formatFileSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        if (size < 1024) {
            return size + units[0];
        }
        double value = size;
        int unit = 0;
        // Divides by 1024 until the value is under 1024 or the unit is GB. For example, 1536 gives
        // 1.50KB, and 5 TB of bytes stays at 5120.00GB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", value, units[unit]);
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    public static void createDir(String path) {
        new File(path).mkdirs();
    }
}
