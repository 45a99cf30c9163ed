/*
 * Measures and empties the app's internal and external cache directories, and formats byte counts
 * for display. Measuring and clearing both walk the directory tree recursively. A null or missing
 * directory, for example when external storage is unavailable, counts as empty.
 */
package com.quanozo.wyrq.tools;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清理（内部缓存目录和外部缓存目录）
 */
public class DataCleanManager {

    /**
     * Sum of both trees in bytes; pass it to getFormatSize for display.
     */
    public static long getTotalCacheSize(Context context) throws Exception {
        return getFolderSize(context.getCacheDir()) + getFolderSize(context.getExternalCacheDir());
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for unreadable directories or on I/O errors; such directories add
        // 0.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                size += getFolderSize(f);
            }
        }
        return size;
    }

    // 只删除目录里的内容，目录本身保留
    private static void deleteDir(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                // Children are removed first because File.delete fails on a non-empty directory;
                // for a plain file the recursive call returns at once.
                deleteDir(f);
                f.delete();
            }
        }
    }

    /**
     * 字节数 → "0K" / "12.50KB" / "3.20MB" / "1.05GB"
     */
    public static String getFormatSize(double size) {
        // Steps of 1024 with half-up rounding to two places, e.g. 5,452,595 bytes → 5324.8 KB →
        // 5.20MB. Anything under 1024 bytes shows as 0K.
        double kb = size / 1024;
        if (kb < 1) {
            return "0K";
        }
        double mb = kb / 1024;
        if (mb < 1) {
            return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024;
        if (gb < 1) {
            return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
