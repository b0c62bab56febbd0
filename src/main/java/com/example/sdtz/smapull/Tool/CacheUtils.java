/*
 * Measures and empties the app's internal cache directory and, when available, its external one.
 * getCacheSize sums file lengths recursively and formats the total. clearCache deletes contents
 * recursively but keeps both top directories.
 */
package com.example.sdtz.smapull.Tool;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小的统计和清除（内部缓存目录和外部缓存目录）。
 */
public class CacheUtils {

    public static String getCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        // getExternalCacheDir can return null when shared storage is unavailable, and the external
        // directory is then skipped.
        if (context.getExternalCacheDir() != null) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    public static void clearCache(Context context) {
        deleteDir(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            deleteDir(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        long size = 0;
        File[] files = file.listFiles();
        // listFiles returns null for a path that is not a directory or cannot be read, and that
        // counts as size 0 here.
        if (files == null) {
            return 0;
        }
        for (File f : files) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    //删除目录里的内容，目录本身保留
    private static void deleteDir(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Subdirectories are emptied first because File.delete cannot remove a directory that
            // still has entries.
            if (f.isDirectory()) {
                deleteDir(f);
            }
            f.delete();
        }
    }

    private static String formatSize(long size) {
        // Example: 1536 bytes gives kb 1.5, which is below 1 MB, so the result is 1.50KB; any size
        // under 1024 bytes gives 0K.
        double kb = size / 1024.0;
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
