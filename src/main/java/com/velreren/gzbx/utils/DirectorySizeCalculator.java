/*
 * Walks the app's internal and external files and cache directories, logging each directory's
 * total byte size and, recursively, the size of every subdirectory, then a total line per root.
 * Sizes come from a recursive sum of file lengths and are shown in binary units with two decimals.
 * Every call starts from calculateAndPrintDirectoryDetails, which catches any exception and logs
 * it, so this diagnostic never throws to its caller.
 */
package com.velreren.gzbx.utils;

import android.content.Context;

import com.velreren.gzbx.logger.MyLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DirectorySizeCalculator {

    private static final String TAG = "DirectorySizeCalculator";
    /**
     * Binary multiples held as floats so the unit divisions keep fractions; 1024 to the third
     * power is exact in a float.
     */
    private static final float KB = 1024;
    private static final float MB = KB * KB;
    private static final float GB = MB * KB;

    /**
     * 计算并打印 getFilesDir、getCacheDir、getExternalCacheDir 和 getExternalFilesDir 目录的大小及详细内容
     */
    public static void calculateAndPrintDirectoryDetails(Context context) {
        try {
            File filesDir = context.getFilesDir();
            File cacheDir = context.getCacheDir();
            File externalCacheDir = context.getExternalCacheDir();
            File externalFilesDir = context.getExternalFilesDir(null);

            printDirectoryDetails("getFilesDir:", filesDir);
            if (filesDir != null && filesDir.exists()) {
                printDirectoryDetails("AppSize3 getFilesDir:",filesDir);
                logTotalSize("getFilesDir Total Size:",filesDir);
            } else {
                MyLog.i(TAG, "getFilesDir: available");
            }

            printDirectoryDetails("getCacheDir:", cacheDir);
            if (cacheDir != null && cacheDir.exists()) {
                printDirectoryDetails("getCacheDir:", cacheDir);
                logTotalSize("getCacheDir Total Size:",cacheDir);
            } else {
                MyLog.i(TAG, "getCacheDir: available");
            }

            if (externalCacheDir != null && externalCacheDir.exists()) {
                printDirectoryDetails("getExternalCacheDir:", externalCacheDir);
                logTotalSize("getExternalCacheDir Total Size:",externalCacheDir);
            } else {
                MyLog.i(TAG, "getExternalCacheDir: available");
            }

            if (externalFilesDir != null && externalFilesDir.exists()) {
                printDirectoryDetails("getExternalFilesDir:", externalFilesDir);
                logTotalSize("getExternalFilesDir Total Size:",externalFilesDir);
            } else {
                MyLog.i(TAG, "getExternalFilesDir: available");
            }
        }catch (Exception e){
            MyLog.e(TAG,"calculateAndPrintDirectoryDetails error:"+e.getMessage(),e);
        }
    }

    /**
     * 打印目录及其子目录的详细内容
     *
     * @param indent 缩进
     * @param dir 目录
     */
    private static void printDirectoryDetails(String indent, File dir) {
        // Each level calls getDirectorySize afresh, so a file nested k levels down is summed once
        // for every directory above it on the way down; the cost grows with depth.
        long size = getDirectorySize(dir);
        String formattedSize = getSizeInBestUnit(size);
        MyLog.i(TAG, dir.getAbsolutePath()+" Size: " + formattedSize );

        List<File> subDirs = new ArrayList<>();
        File[] files = dir.listFiles();

        // listFiles yields null when the path is not a readable directory, which leaves no
        // subdirectories to visit.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    subDirs.add(file);
                }
            }
        }

        // Subdirectories are logged after their parent, giving a pre-order listing of every folder
        // under the root.
        for (File subDir : subDirs) {
            printDirectoryDetails("  " + subDir.getName(), subDir);
        }
    }

    /**
     * 递归计算目录大小（包括所有子文件）
     *
     * @param dir 目录
     * @return 目录总大小（字节）
     */
    private static long getDirectorySize(File dir) {
        long size = 0;
        File[] files = dir.listFiles();

        // A null listing, from a missing, unreadable or non-directory path, adds nothing, so such
        // a path counts as 0 bytes.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    size += getDirectorySize(file);
                } else {
                    size += file.length();
                }
            }
        }
        return size;
    }

    /**
     * 记录总大小
     *
     * @param title 标题
     * @param dir   目录
     */
    private static void logTotalSize(String title, File dir) {
        String size = getSizeInBestUnit(getDirectorySize(dir));
        MyLog.i(TAG, title + "总共:" + size);
    }

    /**
     * 将目录大小转换为合适的单位（B、KB、MB、GB）
     *
     * @param sizeInBytes 字节大小
     * @return 转换后的大小（带单位）
     */
    private static String getSizeInBestUnit(long sizeInBytes) {
        float size;
        String unit;

        // Largest unit first: 1,572,864 bytes is at least MB (1,048,576) but under GB, giving 1.50
        // MB; anything under 1024 stays a whole number of bytes.
        if (sizeInBytes >= GB) {
            size = sizeInBytes / GB;
            unit = "GB";
        } else if (sizeInBytes >= MB) {
            size = sizeInBytes / MB;
            unit = "MB";
        } else if (sizeInBytes >= KB) {
            size = sizeInBytes / KB;
            unit = "KB";
        } else {
            return String.format("%d B", sizeInBytes);
        }

        return String.format("%.2f %s", size, unit);
    }
}
