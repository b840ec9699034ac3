/*
 * Measures and empties the app's internal and external cache directories. getTotalCacheSize sums
 * file lengths recursively with getFolderSize and formats the total with getFormatSize;
 * clearAllCache deletes everything inside both directories with deleteDir but keeps the
 * directories themselves. A null or missing directory counts as zero bytes and is skipped when
 * clearing.
 */
package net.lanritor.personal_module.utils;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小计算与清除（应用内部缓存和外部缓存目录，图片缓存也在其中）
 */
public class CleanDataUtils {

    /**
     * 获取缓存总大小
     *
     * @param context
     * @return 格式化后的大小，如 3.2MB
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long cacheSize = getFolderSize(context.getCacheDir());
        // getExternalCacheDir may return null when external storage is unavailable; getFolderSize
        // then adds 0.
        cacheSize += getFolderSize(context.getExternalCacheDir());
        return getFormatSize(cacheSize);
    }

    /**
     * 清除全部缓存
     *
     * @param context
     */
    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    /**
     * 删除目录下的所有文件，目录本身保留
     */
    private static void deleteDir(File dir) {
        // Children are deleted before their parent, since File.delete removes only empty
        // directories; delete results are ignored, so files that can't be removed stay and no
        // error is raised.
        if (dir == null || !dir.isDirectory()) return;
        File[] children = dir.listFiles();
        if (children == null) return;
        for (File child : children) {
            if (child.isDirectory()) {
                deleteDir(child);
            }
            child.delete();
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) return 0;
        if (!file.isDirectory()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null on an I/O error, and the directory then counts as 0 bytes.
        if (children == null) return 0;
        for (File child : children) {
            size += getFolderSize(child);
        }
        return size;
    }

    /**
     * 格式化单位
     */
    private static String getFormatSize(double size) {
        // Divides by 1024 at each step, e.g. 3,355,443 bytes is 3276.8 KB, then 3.1999 MB, shown
        // as "3.20MB"; under 1024 bytes the result is "0K", which has a different unit suffix from
        // the others.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // BigDecimal rounds half-up to two places and toPlainString avoids exponent notation.
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
